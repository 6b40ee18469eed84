/*
 * Registers server hosts by region key in a static map; only "cn" is filled, with two entries, and
 * getDefault returns that list.
 */
package com.telralia.library.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostList {
    /**
     * A mutable HashMap; getDefault hands out the stored list itself.
     */
    public static final Map<String, List<Host>> HOSTS = new HashMap<>();
    static {
        List<Host> cn = new ArrayList<>();
        cn.add(new Host("https://primary.example", 15, ""));
        cn.add(new Host("https://secondary.example", 15, ""));
        HOSTS.put("cn", cn);
    }

    public static final List<Host> getDefault() {
        return HOSTS.get("cn");
    }

    /**
     * Holds a base URL, a timeout in seconds and a host string, which is empty for both entries.
     */
    public static class Host {
        public String url;
        public int timeout;
        public String host;
        public Host(String url, int timeoutInSceond, String host) {
            this.url = url;
            this.timeout = timeoutInSceond;
            this.host = host;
        }
    }

}

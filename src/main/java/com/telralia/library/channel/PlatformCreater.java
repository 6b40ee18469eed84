package com.telralia.library.channel;

public class PlatformCreater {
    public static ChannelPlatform getChannelPlatform() {
        return null;
    }
}

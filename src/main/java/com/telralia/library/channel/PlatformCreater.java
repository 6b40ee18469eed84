/*
 * Lazily creates one StubChannelPlatform and caches it; the synchronized getter keeps concurrent
 * first calls to a single instance.
 */
package com.telralia.library.channel;

public class PlatformCreater {
    private static ChannelPlatform sChannelPlatform;

    public static synchronized ChannelPlatform getChannelPlatform() {
        if (sChannelPlatform == null) {
            sChannelPlatform = new StubChannelPlatform();
        }
        return sChannelPlatform;
    }
}

package com.mirino.sdk.config;

/**
 * Set by the game before it opens a page.
 */
public class ChannelConfig {

    public static String channelId = "";
}

/*
 * Mutable server settings; ApiUrls copies baseUrl only once, when it loads, so later changes do
 * not reach it.
 */
package com.zennevio.space.config;

public class ServerConfig {
    public static String baseUrl = "https://api.vendor.example";

    public static String sessionKey = "sessionID";
    public static boolean loggedIn=false;

    public static boolean useLocalServer = false;

    public static int previewWidth = 2560;
    public static int previewHeight = 2560;
}

/*
 * Holds the session id key name in a mutable static string.
 */
package com.zennevio.space.config;

public class SessionConfig {
    public static String sessionIdKey = "sessionId";
}

/*
 * API root: ServerConfig.baseUrl with a slash appended, read once when this class loads.
 */
package com.zennevio.space.config;

public class ApiUrls {
    public static final String apiBaseUrl = ServerConfig.baseUrl + "/";
}

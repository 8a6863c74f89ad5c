package com.zennevio.space.config;

/**
 * The account (phone number) of the last successful login in this process.
 */
public class UserHolder {
    public static String userId;
}

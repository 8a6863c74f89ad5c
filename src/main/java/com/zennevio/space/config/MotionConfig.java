/*
 * Mutable defaults for the motion frame rate and maximum duration.
 */
package com.zennevio.space.config;

public class MotionConfig {
    public static int frameRate = 8;
    public static int maxDuration = 59;
}

/*
 * Mutable holder for a progress value, a position and a dance name.
 */
package com.zennevio.space.bean;

public class DownloadResult {
    public int progress;
    public int position;
    public String danceName;
}

/*
 * Pairs a URL string with a result string, both passed to the constructor.
 */
package com.zennevio.space.bean;

public class DownloadBean {
    public String url;
    public String result;

    public DownloadBean(String url, String result) {
        this.url = url;
        this.result = result;
    }
}

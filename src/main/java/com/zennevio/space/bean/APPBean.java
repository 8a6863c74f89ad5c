package com.zennevio.space.bean;

/**
 * Reply of the app-version request: the latest version's data.
 */
public class APPBean extends BaseHttpBean {
    public VersionBean data;
}

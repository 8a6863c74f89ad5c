package com.zennevio.space.bean;

/**
 * Adds no members; carries only what BaseHttpBean declares.
 */
public class UpgradePackageBean extends BaseHttpBean {
}

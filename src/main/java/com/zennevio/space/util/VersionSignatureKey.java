package com.zennevio.space.util;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Glide signature made from a dance's version: a new version of the same file path misses Glide's
 * caches, so the updated preview image is loaded instead of the cached one.
 */
public class VersionSignatureKey implements Key {
    private final String version;

    public VersionSignatureKey(String version) {
        this.version = version == null ? "" : version;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(version.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionSignatureKey && version.equals(((VersionSignatureKey) o).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}

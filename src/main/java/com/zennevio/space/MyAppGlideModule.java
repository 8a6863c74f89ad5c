/*
 * Glide module that caps the memory cache and the disk cache at 20 MiB each, 1024 * 1024 * 20 =
 * 20,971,520 bytes, with the disk cache kept in a subfolder named HYManagerImages of the app's
 * internal cache directory.
 */
package com.zennevio.space;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

@GlideModule
public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置内存缓存大小
        int memoryCacheSizeBytes = 1024 * 1024 * 20; // 20mb
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));

        //设置硬盘缓存目录和大小
        int diskCacheSizeBytes = 1024 * 1024 * 20; // 20mb
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "HYManagerImages", diskCacheSizeBytes));
    }

    /**
     * Turns off manifest module lookup, so only annotated modules configure Glide.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}

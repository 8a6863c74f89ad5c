/*
 * Glide request options subtype whose methods call the parent and cast the result back, so chained
 * option calls keep returning GlideRequestOptions. Most settings here can be reached twice, once
 * through an override with the parent's name and once through a final alias with its own name, and
 * both call the same super method. The casts rely on the parent returning this object or a copy
 * from clone, and Object.clone keeps the runtime class, so either way the result is of this type.
 * GlideRequestManager and GlideRequestBuilder convert plain RequestOptions into this type through
 * applyOptions.
 */
package com.zennevio.space;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    public final GlideRequestOptions copyOptions() {
        // Delegates to the parent clone(), which the clone() override below also reaches through
        // this method.
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Calls the parent centerCrop directly rather than the override, with the same result; the
     * four preset methods map in order to centerCrop, fitCenter, centerInside and circleCrop.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions primaryPresetOptions() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions secondaryPresetOptions() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions tertiaryPresetOptions() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions quaternaryPresetOptions() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @NonNull
    public final GlideRequestOptions baseStateOptions() {
        // Returns the result of the parent lock() under this type; unlike the preset methods it
        // carries no CheckResult.
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Returns the parent autoClone result; in Glide that locks the options and makes later changes
     * act on a copy instead of on this object.
     */
    @NonNull
    public final GlideRequestOptions baseStateCopyOptions() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        // Overrides of the parent methods cast the result so callers using the parent names
        // still get this subclass back.
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Once locked, Glide refuses further changes through the parent methods unless autoClone was
     * used, so clone shared locked options before changing them.
     */
    @Override
    @NonNull
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * The annotation bounds the multiplier to 0..1 of the target size; for example 0.5 on a 200 by
     * 100 target requests a 100 by 50 load.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * The placeholder is a drawable resource shown while the load runs; error is shown when it
     * fails and fallback when the model is null.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * Width and height are the pixel size to load at, replacing the target's own size.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Copies the settings made on other into this object, with other's values winning for whatever
     * it sets.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy frameDecodeStrategy) {
        return (GlideRequestOptions) super.downsample(frameDecodeStrategy);
    }

    /**
     * When true the request is served only from cache and fails rather than fetching from the
     * source.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * The key is mixed into the cache key, so a new key value makes earlier cached results miss.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key encodeFormat) {
        return (GlideRequestOptions) super.signature(encodeFormat);
    }

    /**
     * decodeClass is the resource class the loaded data is decoded into.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    /**
     * Skipping the memory cache leaves disk caching as set by diskCacheStrategy.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * The named methods below are typed aliases for the parent calls, so each pair
     * must keep delegating to the same parent method.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalTransformOptions(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        // Same delegate as the sizeMultiplier override.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Alias for override; width and height are in pixels.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSizeOptions(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Used by GlideRequestManager.setRequestOptions and GlideRequestBuilder.transformWith to turn
     * a plain RequestOptions into this type: called on a fresh instance, it returns that instance
     * filled with other's settings.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priorityOptions(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * The generic parameter ties the value type to the option, as the set override does.
     */
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions setOptionValue(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transformOptions(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Alias for downsample, which controls how the source is scaled down when decoded.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions frameOptions(@NonNull DownsampleStrategy frameDecodeStrategy) {
        return (GlideRequestOptions) super.downsample(frameDecodeStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategyOptions(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Alias for signature; GlideRequestBuilder.transformWith applies its key through this method.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeOptions(@NonNull Key encodeFormat) {
        return (GlideRequestOptions) super.signature(encodeFormat);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeOptions(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCacheOptions(boolean flag) {
        // Routes to onlyRetrieveFromCache, whereas skipCacheOptions routes to skipMemoryCache; the
        // two flags are separate settings.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * copyOptions calls super.clone rather than this clone, so the two methods do not recurse into
     * each other.
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return this.copyOptions();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholderOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipCacheOptions(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions errorOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * Like errorOptions and placeholderOptions, takes a drawable resource id rather than a
     * Drawable.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions fallbackOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }
}

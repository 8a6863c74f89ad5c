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
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override narrows its result to GlideRequestOptions, so chained calls keep this type and
 * the named methods below stay reachable.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    public final GlideRequestOptions copyOptions() {
        // Delegates to the parent b(), which the clone() override below also reaches through this
        // method.
        return (GlideRequestOptions) super.b();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions primaryPresetOptions() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions secondaryPresetOptions() {
        return (GlideRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions tertiaryPresetOptions() {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions quaternaryPresetOptions() {
        return (GlideRequestOptions) super.h();
    }

    @NonNull
    public final GlideRequestOptions baseStateOptions() {
        // Returns the result of the parent i() under this type; unlike the preset methods it
        // carries no CheckResult.
        return (GlideRequestOptions) super.i();
    }

    @NonNull
    public final GlideRequestOptions baseStateCopyOptions() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        // Overrides of the short parent methods cast the result so callers using the parent names
        // still get this subclass back.
        return (GlideRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    @NonNull
    public RequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @NonNull
    public RequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    /**
     * The multiplier is declared to lie between 0.0 and 1.0 inclusive.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Option option, @NonNull Object value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DownsampleStrategy frameDecodeStrategy) {
        return (GlideRequestOptions) super.a(frameDecodeStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    /**
     * Unlike most overrides here, b() carries no NonNull mark.
     */
    @Override
    @CheckResult
    public RequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull h encodeFormat) {
        return (GlideRequestOptions) super.b(encodeFormat);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class decodeClass) {
        return (GlideRequestOptions) super.b(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    /**
     * The named methods below are typed aliases for the single-letter parent calls, so each pair
     * must keep delegating to the same parent method.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalTransformOptions(@FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float sizeMultiplier) {
        // Same delegate as the float overload of a().
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions overrideSizeOptions(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions other) {
        return (GlideRequestOptions) super.a(other);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions priorityOptions(@NonNull Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    /**
     * The generic parameter ties the value type to the option, which the raw a(Option, Object)
     * override does not check.
     */
    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions setOptionValue(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transformOptions(@NonNull Transformation<Bitmap> transformation) {
        // Accepts only Bitmap transformations, while the raw a(Transformation) override accepts
        // any.
        return (GlideRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions frameOptions(@NonNull DownsampleStrategy frameDecodeStrategy) {
        return (GlideRequestOptions) super.a(frameDecodeStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions c(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions diskCacheStrategyOptions(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions encodeOptions(@NonNull h encodeFormat) {
        return (GlideRequestOptions) super.b(encodeFormat);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions decodeOptions(@NonNull Class<?> decodeClass) {
        return (GlideRequestOptions) super.b(decodeClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions onlyRetrieveFromCacheOptions(boolean flag) {
        // Routes to the boolean a(), whereas skipCacheOptions routes to the boolean b(); the two
        // flags are separate settings.
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    @CheckResult
    public Object clone() {
        // clone goes through copyOptions, so a clone stays a GlideRequestOptions.
        return this.copyOptions();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions placeholderOptions(@DrawableRes int resourceId) {
        // Placeholder, error and fallback map to the int forms of a, b and c respectively.
        return (GlideRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions skipCacheOptions(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions errorOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fallbackOptions(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }
}

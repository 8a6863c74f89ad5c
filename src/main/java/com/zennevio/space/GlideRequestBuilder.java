package com.zennevio.space;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.h;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides pass through to the b(...) methods so every chained call returns this subclass.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequestBuilder(@NonNull Glide glide, RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Applies the option on a GlideRequestOptions version of the current options.
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transformWith(@NonNull h interceptor) {
        // Reuses current options when they are already GlideRequestOptions; otherwise copies field
        // b into a new instance before applying the encode format, then stores the result back in
        // b.
        this.b = (this.a() instanceof GlideRequestOptions ? (GlideRequestOptions) this.a() : new GlideRequestOptions().applyOptions(this.b)).encodeOptions(interceptor);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@NonNull RequestOptions requestOptions) {
        return (GlideRequestBuilder) super.a(requestOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder b() {
        // Both b() and clone() funnel into copyBuilder, which calls the parent b().
        return this.copyBuilder();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable @DrawableRes @RawRes Integer id) {
        return (GlideRequestBuilder) super.a(id);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> b(@Nullable Object object) {
        return (GlideRequestBuilder) super.a(object);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> copyBuilder() {
        return (GlideRequestBuilder) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull RequestOptions options) {
        // The a(...) overrides call b(...) so the parent signatures also return this subclass.
        return b(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@DrawableRes @Nullable @RawRes Integer id) {
        return b(id);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Object object) {
        return b(object);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable String url) {
        return b(url);
    }

    @Override
    @CheckResult
    public Object clone() {
        return this.copyBuilder();
    }

}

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
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides cast the parent results so every chained call returns this subclass.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequestBuilder(@NonNull Glide glide, RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Applies the signature on a GlideRequestOptions version of the current options.
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transformWith(@NonNull Key interceptor) {
        // Reuses current options when they are already GlideRequestOptions; otherwise copies
        // requestOptions into a new instance before applying the signature, then stores the result
        // back in requestOptions.
        this.requestOptions = (this.getMutableOptions() instanceof GlideRequestOptions ? (GlideRequestOptions) this.getMutableOptions() : new GlideRequestOptions().applyOptions(this.requestOptions)).encodeOptions(interceptor);
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable @DrawableRes @RawRes Integer id) {
        return (GlideRequestBuilder) super.load(id);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object object) {
        return (GlideRequestBuilder) super.load(object);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> copyBuilder() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        // clone goes through copyBuilder, which calls the parent clone().
        return this.copyBuilder();
    }

}

package com.zennevio.space;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides the parent builder factories so every request builder handed out is a
 * GlideRequestBuilder.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Fields a and b of the parent are passed as the Glide instance and context for the new
        // builder.
        return new GlideRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.f();
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> b(@Nullable Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> b(@Nullable String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    protected void a(@NonNull RequestOptions options) {
        // Options that are not already GlideRequestOptions are copied into one first, so the
        // stored options always have this subclass type.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a((new GlideRequestOptions()).applyOptions(options));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull Class resourceClass) {
        // Raw Class from the parent signature goes straight to asType.
        return this.asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder f() {
        // f and g route to the typed methods, which call the parent f and g.
        return (GlideRequestBuilder) this.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder g() {
        return (GlideRequestBuilder) this.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Integer resourceId) {
        return (GlideRequestBuilder) this.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable String string) {
        return (GlideRequestBuilder) this.b(string);
    }
}

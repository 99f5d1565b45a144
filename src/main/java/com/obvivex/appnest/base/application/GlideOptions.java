package com.obvivex.appnest.base.application;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Written by hand in the style of Glide's generated GlideOptions (the annotation processor does
 * not run in this build). Only the members the app calls are present; each returns this type so
 * calls chain.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * @see RequestOptions#noAnimation()
     */
    @NonNull
    public static GlideOptions noAnimation() {
        // Each call returns a new instance with animations off.
        return new GlideOptions().dontAnimate();
    }

    @Override
    @NonNull
    public GlideOptions dontAnimate() {
        // The cast holds while super returns this object or a clone of it, since a clone keeps the
        // runtime type.
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @NonNull
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy is a GlideOptions.
        return (GlideOptions) super.clone();
    }
}

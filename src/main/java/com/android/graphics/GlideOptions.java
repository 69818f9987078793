package com.android.graphics;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * Request options of this module, in the form Glide's annotation processor generates.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull RequestOptions other) {
        // RequestOptions returns itself or its own clone, both GlideOptions here.
        return (GlideOptions) super.apply(other);
    }
}

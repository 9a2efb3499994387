/*
 * as builds every GlideRequestBuilder from the inherited fields a and b, while e, n and load cast
 * the superclass result. s converts options of any other class before storing them.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out {@link GlideRequestBuilder}s and keeps its
 * default options as {@link ImageRequestOptions}.
 */
public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, n2.h_2 lifecycle, n2.m_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);

    }

    @Override
    public com.bumptech.glide.RequestBuilder e() {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public com.bumptech.glide.RequestBuilder n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Integer integer) {
        return (GlideRequestBuilder) super.load(integer);
    }

    @Override
    public com.bumptech.glide.RequestBuilder as(Class resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public void s(q2.h_2 requestOptions) {
        if (!(requestOptions instanceof ImageRequestOptions)) {
            // Options of another class are first passed through a on a fresh ImageRequestOptions.
            requestOptions = new ImageRequestOptions().a(requestOptions);
        }
        // The lock on this guards the write to j against concurrent callers synchronized on the
        // same manager.
        synchronized (this) {
            j = requestOptions.d_4().b();
        }
    }
}

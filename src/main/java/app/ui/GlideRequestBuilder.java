/*
 * Subclasses the raw Glide RequestBuilder so that each chained call returns its result cast to
 * GlideRequestBuilder. Most overrides call the superclass method of the same name and cast the
 * result, and a cast throws ClassCastException if that result is of another class. The load(Uri)
 * and J overloads, which route through K, along with i, a, v and the d_4 and clone pair, depart
 * from that pattern.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder {

    /**
     * Passes all four arguments straight to the superclass constructor.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public com.bumptech.glide.RequestBuilder A(q2.g_2 imageOptions) {
        return (GlideRequestBuilder) super.A(imageOptions);
    }

    @Override
    public com.bumptech.glide.RequestBuilder B_2(q2.a_2 imageRequestBuilder) {
        return (GlideRequestBuilder) super.B_2(imageRequestBuilder);
    }

    @Override
    public com.bumptech.glide.RequestBuilder D_2() {
        return (GlideRequestBuilder) super.D_2();
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Uri uri) {
        // Passes the Uri to K instead of the superclass load(Uri).
        return (GlideRequestBuilder) K(uri);
    }

    @Override
    public com.bumptech.glide.RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public com.bumptech.glide.RequestBuilder J(x1.a_2 overviewUrl) {
        // Shares the K path used by load(Uri).
        return (GlideRequestBuilder) K(overviewUrl);
    }

    @Override
    public q2.a_2 s(y1.g_2 options, Object data) {
        return (GlideRequestBuilder) super.s(options, data);
    }

    @Override
    public q2.a_2 n(int height, int width) {
        return (GlideRequestBuilder) super.n(height, width);
    }

    @Override
    public q2.a_2 t(y1.f_2 signature) {
        return (GlideRequestBuilder) super.t(signature);
    }

    /**
     * Returns this itself, so no cast is needed and further calls chain on the same instance.
     */
    @Override
    public q2.a_2 i() {
        // sets the base options' flag directly instead of calling super
        t = true;
        return this;
    }

    @Override
    public q2.a_2 a(q2.a_2 requestBuilder) {
        // Forwards to the superclass B_2, not the superclass a, so both names give the same result
        // for the same argument.
        return (GlideRequestBuilder) super.B_2(requestBuilder);
    }

    @Override
    public q2.a_2 p() {
        return (GlideRequestBuilder) super.p();
    }

    @Override
    public q2.a_2 l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public q2.a_2 c() {
        return (GlideRequestBuilder) super.c();
    }

    @Override
    public q2.a_2 z() {
        return (GlideRequestBuilder) super.z();
    }

    @Override
    public q2.a_2 k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public q2.a_2 j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public q2.a_2 u() {
        return (GlideRequestBuilder) super.u();
    }

    @Override
    public q2.a_2 o(int resourceId) {
        return (GlideRequestBuilder) super.o(resourceId);
    }

    @Override
    public q2.a_2 e(Class resourceClass) {
        return (GlideRequestBuilder) super.e(resourceClass);
    }

    @Override
    public q2.a_2 f(a2.m_2 requestOptions) {
        return (GlideRequestBuilder) super.f(requestOptions);
    }

    @Override
    public q2.a_2 g(h2.k_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    public q2.a_2 v(h2.e imageRequestTarget) {
        // Calls y with the argument and true rather than the superclass v.
        return (GlideRequestBuilder) y(imageRequestTarget, true);
    }

    @Override
    public q2.a_2 d_4() {
        // Returns the same result as D_2 from the superclass.
        return (GlideRequestBuilder) super.D_2();
    }

    @Override
    public Object clone()  {
        // clone returns the superclass D_2 result, the same call d_4 makes, cast to
        // GlideRequestBuilder.
        return (GlideRequestBuilder) super.D_2();
    }


}

/*
 * Subclass of q2.h_2 whose overrides mostly call the inherited method and cast the result to
 * ImageRequestOptions, so chained calls keep this type. The cast throws ClassCastException if a
 * parent method returns another type. Two overrides differ: i sets the inherited flag t and
 * returns this, and v calls y with true. clone also goes through d_4 rather than Object.clone.
 */
package app.ui;

public final class ImageRequestOptions extends q2.h_2 {

    @Override
    public final Object clone() {
        // Returns whatever d_4 produces, so cloning and d_4 behave the same.
        return (ImageRequestOptions) super.d_4();
    }

    @Override
    public final q2.a_2 d_4() {
        return (ImageRequestOptions) super.d_4();
    }

    @Override
    public final q2.a_2 e(Class clazz) {
        return (ImageRequestOptions) super.e(clazz);
    }

    @Override
    public final q2.a_2 u() {
        return (ImageRequestOptions)  super.u();
    }

    @Override
    public final q2.a_2 p() {
        return (ImageRequestOptions)  super.p();
    }

    @Override
    public final q2.a_2 f(a2.m_2 requestOptions) {
        return (ImageRequestOptions) super.f(requestOptions);
    }

    @Override
    public final q2.a_2 k() {
        return (ImageRequestOptions) super.k();
    }

    @Override
    public final q2.a_2 l() {
        return (ImageRequestOptions) super.l();
    }

    @Override
    public final q2.a_2 z() {
        return (ImageRequestOptions) super.z();
    }

    @Override
    public final q2.a_2 i() {
        // Sets t directly instead of calling the parent's i, and returns this instance.
        t = true;
        return this;
    }

    @Override
    public final q2.a_2 j() {
        return (ImageRequestOptions) super.j();
    }

    @Override
    public final q2.a_2 b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public final q2.a_2 o(int resourceId) {
        return (ImageRequestOptions) super.o(resourceId);
    }

    @Override
    public final ImageRequestOptions a(q2.a_2<?> requestOptions) {
        return (ImageRequestOptions) super.a(requestOptions);
    }

    @Override
    public final q2.a_2 n(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.n(overrideWidth, overrideHeight);
    }

    @Override
    public final q2.a_2 t(y1.f_2 downsampleStrategy) {
        return (ImageRequestOptions) super.t(downsampleStrategy);
    }

    @Override
    public final q2.a_2 g(h2.k_2 options) {
        return (ImageRequestOptions) super.g(options);
    }

    @Override
    public final q2.a_2 s(y1.g_2 option, Object value) {
        return (ImageRequestOptions) super.s(option, value);
    }

    @Override
    public final q2.a_2 v(h2.e point) {
        // Passes true as y's second argument; y decides what that flag selects.
        return (ImageRequestOptions) y(point, true);
    }
}

/*
 * Loads images through Glide into mutable ARGB_8888 bitmaps. A load either blocks the caller or
 * runs on a new thread and reports back on the activity's UI thread. Each of the three blocking
 * loaders builds a bitmap request, submits it, waits on the future, copies the result and clears
 * the Glide target. The request is center-cropped to a fixed size or cropped by a Transform. The
 * async wrappers run a blocking loader and pass the bitmap, or null on failure, to a
 * BitmapCallback. fitSize and readSize read a picture's stored bounds to pick a size that keeps
 * its shape.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import app.editor2.Transform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public final class BitmapLoader {

    /**
     * Decodes the content at uri, center-cropped to exactly width x height, and waits for it. It
     * blocks until Glide is done, so the async wrappers call it from their own thread rather than
     * the UI thread. A failed load surfaces as ExecutionException.
     */
    public static Bitmap loadScaledBitmap(int width, int height, Activity activity, Uri uri) throws InterruptedException, ExecutionException {
        RequestBuilder<Bitmap> builder = Glide.with(activity)
                .asBitmap()
                .load(uri);
        // override fixes the output size, and centerCrop scales the picture to fill it and then
        // trims the overflow. A 4000x3000 photo asked for at 1000x1000 is scaled to 1333x1000 and
        // cut down to its middle 1000 columns.
        RequestBuilder<Bitmap> request = builder.override(width, height).centerCrop();
        FutureTarget<Bitmap> target = request.submit();
        // Blocking load: the future target is filled on the calling thread
        Bitmap bitmap = target.get();
        // The copy is taken before clear because clearing the target lets Glide return its bitmap
        // to its pool for reuse. The caller owns the copy, and it is mutable so it can be drawn
        // on.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(activity).clear(target);
        return copy;
    }

    /**
     * The picture's own shape fitted in width x height, the size to load it at with the methods here, which
     * crop to the size they are given; width x height when the picture's size can't be read.
     */
    public static Point fitSize(Context context, Uri uri, int width, int height) {
        Point own = readSize(context, uri);
        if (own.x <= 0 || own.y <= 0) {
            return new Point(width, height);
        }
        // The picture is scaled by the tighter of the two ratios so the whole of it fits. Example:
        // a 4000 x 3000 picture in 1080 x 1080 gives min(0.27, 0.36) = 0.27 and a result of 1080 x
        // 810.
        float fit = Math.min((float) width / own.x, (float) height / own.y);
        // Rounding can reach zero for a very thin picture, so each side is kept at least 1. For
        // example, 10000 x 10 in 100 x 100 gives fit 0.01, so the short side rounds to 0 and the
        // result is 100 x 1.
        return new Point(Math.max(1, Math.round(own.x * fit)), Math.max(1, Math.round(own.y * fit)));
    }

    /** The picture's size as stored, without decoding it; 0 x 0 (or less) when it can't be read. */
    public static Point readSize(Context context, Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode allocates no pixels and only fills outWidth and
        // outHeight, so even a huge picture is cheap to measure.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Point(bounds.outWidth, bounds.outHeight);
    }

    /**
     * There is no override here, so the output size comes from the CropTransformation built from
     * transform, not from a requested width and height.
     */
    public static Bitmap loadTransformedBitmap(Activity activity, Uri uri, Transform transform) throws InterruptedException, ExecutionException {
        RequestBuilder<Bitmap> builder = Glide.with(activity)
                .asBitmap()
                .load(uri);
        RequestBuilder<Bitmap> request = builder.transform(new CropTransformation(transform));
        FutureTarget<Bitmap> target = request.submit();
        Bitmap bitmap = target.get();
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(activity).clear(target);
        return copy;
    }

    /**
     * Works like loadScaledBitmap, but for a drawable resource id, and it takes any Context rather
     * than an Activity.
     */
    public static Bitmap loadResourceBitmap(Context context, int width, int height, int resourceId) throws InterruptedException, ExecutionException {
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(resourceId);
        RequestBuilder<Bitmap> request = builder.override(width, height).centerCrop();
        FutureTarget<Bitmap> target = request.submit();
        Bitmap bitmap = target.get();
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Glide.with(context).clear(target);
        return copy;
    }

    /**
     * With a null callback nothing is loaded. Otherwise the call starts one new Thread, and the
     * callback later runs on the activity's UI thread with the bitmap or null.
     */
    public static void loadResourceBitmapAsync(final Activity activity, final int width, final int height, final int resourceId, final BitmapCallback callback) {
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        final Bitmap bitmap = loadResourceBitmap(activity, width, height, resourceId);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onBitmapReady(bitmap);
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch. The callback still gets null, so the caller is not left waiting.
                        e.printStackTrace();
                        Log.e("OutOfMemoryError", "OutOfMemoryError");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onBitmapReady(null);
                            }
                        });
                    } catch (IllegalStateException e2) {
                        e2.printStackTrace();
                        // An IllegalStateException is not reported to the callback. Instead the
                        // whole load starts over on a fresh thread with the same arguments, and
                        // that attempt answers the callback.
                        loadResourceBitmapAsync(activity, width, height, resourceId, callback);
                    } catch (Exception e3) {
                        // Any other failure, such as an ExecutionException from Glide, is logged
                        // and reported to the callback as a null bitmap.
                        Log.e("Exception", new StringBuilder("").append(e3.getMessage()).toString());
                        e3.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onBitmapReady(null);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Unlike loadResourceBitmapAsync, this method does not check callback, so callback must be
     * non-null. It is invoked on the UI thread with the result of loadScaledBitmap, or with null.
     */
    public static void loadUriBitmapAsync(final Activity activity, final int width, final int height, final Uri uri, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    final Bitmap bitmap = loadScaledBitmap(width, height, activity, uri);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(bitmap);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("OutOfMemoryError", "OutOfMemoryError");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                    loadUriBitmapAsync(activity, width, height, uri, callback);
                } catch (Exception e3) {
                    Log.e("Exception", new StringBuilder("").append(e3.getMessage()).toString());
                    e3.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The first attempt behaves like loadUriBitmapAsync. On IllegalStateException, the retry is
     * handed to loadUriBitmapAsync rather than to this method.
     */
    public static void loadUriBitmapWithRetry(final Activity activity, final int width, final int height, final Uri uri, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    final Bitmap bitmap = loadScaledBitmap(width, height, activity, uri);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(bitmap);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("OutOfMemoryError", "OutOfMemoryError");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                    loadUriBitmapAsync(activity, width, height, uri, callback);
                } catch (Exception e3) {
                    Log.e("Exception", new StringBuilder("").append(e3.getMessage()).toString());
                    e3.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A non-null transform selects loadTransformedBitmap, and width and height are then ignored.
     * With a null transform the picture is center-cropped to width x height.
     */
    public static void loadTransformedBitmapAsync(final Transform transform, final Activity activity, final int width, final int height, final Uri uri, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    Bitmap bitmap;
                    if (transform != null) {
                        bitmap = loadTransformedBitmap(activity, uri, transform);
                    } else {
                        bitmap = loadScaledBitmap(width, height, activity, uri);
                    }
                    final Bitmap bitmapResult = bitmap;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(bitmapResult);
                        }
                    });
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("OutOfMemoryError", "OutOfMemoryError");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                } catch (IllegalStateException e2) {
                    e2.printStackTrace();
                    loadTransformedBitmapAsync(transform, activity, width, height, uri, callback);
                } catch (Exception e3) {
                    Log.e("Exception", new StringBuilder("").append(e3.getMessage()).toString());
                    e3.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onBitmapReady(null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Receives the loaded bitmap, or null after any failure. The async methods here always call it
     * on the UI thread.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}

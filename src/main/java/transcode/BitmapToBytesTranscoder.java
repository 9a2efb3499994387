/*
 * Turns a decoded bitmap into bytes. It JPEG-compresses the bitmap at quality 100 into an
 * in-memory stream, recycles the bitmap resource, and returns the bytes wrapped in a
 * BytesResource.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapToBytesTranscoder() {
        super();
        this.format = Bitmap.CompressFormat.JPEG;
        this.quality = 100;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> bitmap, Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.get().compress(this.format, this.quality, stream);
        // Recycled only after compress has written the bytes, so callers must not use the input
        // resource again.
        bitmap.recycle();
        return new BytesResource(stream.toByteArray());
    }
}

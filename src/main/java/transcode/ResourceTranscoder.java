/*
 * Converts a resource of one type into a resource of another.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public abstract interface ResourceTranscoder<Z, R> {
    abstract Resource<R> transcode(Resource<Z> resource, Options options);
}

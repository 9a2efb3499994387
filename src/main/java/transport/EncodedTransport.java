/*
 * Binds a target, an Encoding and a sink into one immutable value, typed by the event type T.
 */
package transport;

import com.google.android.datatransport.Encoding;

/** A transport bound to one target, one encoding and one sink. */
public final class EncodedTransport<T> {
    /**
     * All three fields are final and set once in the constructor, so a transport never changes
     * what it is bound to.
     */
    public final TransportTarget target;
    public final Encoding encoding;
    public final TransportSink sink;

    public EncodedTransport(TransportTarget target, Encoding encoding, TransportSink sink) {
        this.target = target;
        this.encoding = encoding;
        this.sink = sink;
    }
}

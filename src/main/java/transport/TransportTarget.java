package transport;

/** Where an EncodedTransport sends its events. */
public interface TransportTarget {
}

package transport;

/** What an EncodedTransport hands its encoded events to. */
public interface TransportSink {
}

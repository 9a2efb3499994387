package backend;

/** An encoded reply that a Backend decodes into a response. */
public final class EncodedData {
}

package encoding;

/** A payload encoding a transport factory supports (MultiTranscoder.encodeWith). */
public final class Encoding {
}

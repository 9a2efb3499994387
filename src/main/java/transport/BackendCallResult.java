package transport;

/** What a Backend's send() reports back. */
public final class BackendCallResult {
}

package transport;

/** A request a Backend sends. */
public final class BackendRequest {
}

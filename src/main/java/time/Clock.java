package time;

/** A time source, handed to ContextFactory as the wall clock and the monotonic clock. */
public interface Clock {
}

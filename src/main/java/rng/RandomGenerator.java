/*
 * Declares an int source. shared is the default instance, and fallback is a Serializable generator
 * that passes every call to shared.
 */
package rng;

import java.io.Serializable;

public abstract class RandomGenerator {
    public static final SerializedGenerator fallback = new SerializedGenerator();
    public static final RandomGenerator shared = new ThreadLocalRandomSource();

    public abstract int nextInt();

    public static final class SerializedGenerator extends RandomGenerator implements Serializable {
        @Override
        public final int nextInt() {
            return shared.nextInt();
        }
    }
}

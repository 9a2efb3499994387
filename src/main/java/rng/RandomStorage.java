/*
 * Gives each thread its own Random, created lazily the first time that thread calls get().
 */
package rng;

import java.util.Random;

/**
 * Gives each thread its own Random, made on the thread's first get().
 */
public final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}

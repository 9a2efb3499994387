/*
 * Draws ints in [0, 2147418112) from the Random that a subclass supplies.
 */
package rng;

import java.util.Random;

public abstract class RandomSource extends RandomGenerator {
    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return getRandom().nextInt(2147418112);
    }
}

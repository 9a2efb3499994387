/*
 * Takes its Random from a RandomStorage held by each instance, and fails with a null-check error
 * if that storage yields null.
 */
package rng;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends RandomSource {
    public final RandomStorage implStorage = new RandomStorage();

    @Override
    public final Random getRandom() {
        Object obj = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}

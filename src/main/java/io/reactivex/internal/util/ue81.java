/*
 * Rounds a capacity up to the next power of two: 17 gives 32, while 16 stays 16.
 */
package io.reactivex.internal.util;

public final class ue81 {

    public static int roundToPowerOfTwo(int capacity) {
        return 1 << (32 - Integer.numberOfLeadingZeros(capacity - 1));
    }
}

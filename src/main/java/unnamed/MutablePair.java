/*
 * Holds two values of one type that set can replace in place, so one instance can be reused.
 * equals and hashCode both treat null as equal to null and agree with each other.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.v4.util.Pair;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MutablePair<T> {
    @Nullable
    T first;
    @Nullable
    T second;

    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutablePair)) {
            return false;
        }
        MutablePair<?> p = (MutablePair<?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes gives (a, b) and (b, a) the same hash, and two equal non-null
        // values give 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }
}

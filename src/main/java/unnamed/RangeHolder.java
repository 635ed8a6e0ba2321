/*
 * Holds a generic start and end; setValues stores the min and max outputs and returns this for
 * chaining, and its float arguments do not affect what it stores.
 */
package unnamed;

import android.support.annotation.RestrictTo;

public class RangeHolder<T> {
    private T start;
    private T end;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public RangeHolder<T> setValues(float minInput, float maxInput, T minOutput, T maxOutput, float minOutputValue, float maxOutputValue,
                                    float progress) {
        end = maxOutput;
        start = minOutput;
        return this;
    }
}

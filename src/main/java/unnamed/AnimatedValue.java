/*
 * Holds one fixed value and answers keyframe value queries with it. getValueInternal packs the
 * frame range, endpoint values and progress figures into a reused RangeHolder and passes it to
 * getValue. getValue returns the stored value and ignores the holder; a subclass may override
 * getValue to work from the holder instead.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

public class AnimatedValue<T> {

    protected @Nullable
    T value = null;

    /**
     * One holder serves every query, so its contents hold only until the next getValueInternal
     * call overwrites them.
     */
    private final RangeHolder<T> keyframeValue = new RangeHolder<>();


    public AnimatedValue(@Nullable T value) {
        this.value = value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseKeyframeAnimation<?, ?> animation) {

    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValueInternal(float startFrame,
                                    float endFrame,
                                    T startValue,
                                    T endValue,
                                    float linearKeyframeProgress,
                                    float interpolatedKeyframeProgress,
                                    float overallProgress) {
        keyframeValue.setValues(startFrame, endFrame,
                startValue, endValue,
                linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
        return getValue(keyframeValue);
    }

    @Nullable
    public T getValue(RangeHolder<T> keyframe) {
        return value;
    }
}

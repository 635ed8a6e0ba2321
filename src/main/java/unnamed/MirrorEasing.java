/*
 * Eases with a bounce-in over the first half of the duration and a bounce-out over the second,
 * each half covering half of the total change.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;
import com.daimajia.easing.bounce.BounceEaseIn;
import com.daimajia.easing.bounce.BounceEaseOut;

public class MirrorEasing extends BaseEasingMethod {
    public MirrorEasing(float duration) {
        super(duration);
        firstHalf = new BounceEaseIn(duration);
        secondHalf = new BounceEaseOut(duration);
    }

    private BounceEaseOut secondHalf;
    private BounceEaseIn firstHalf;

    @Override
    public Float calculate(float time, float beginning, float change, float duration) {
        // With duration 1000, time 250 feeds BounceEaseIn at 500 and halves it; time 750 feeds
        // BounceEaseOut at 500, halves it and adds change/2.
        return time < (duration / 2f)
            ? firstHalf.calculate(time * 2f, 0, change, duration) * .5f + beginning
            : secondHalf.calculate(time * 2f - duration, 0, change, duration) * .5f + change * .5f + beginning;
    }
}

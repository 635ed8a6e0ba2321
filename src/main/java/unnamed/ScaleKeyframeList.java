/*
 * Holds scale keyframes, or one fixed ScaleVector that defaults to (1, 1), and turns the keyframes
 * into a PointKeyframeAnimation when an animation is requested.
 */
package unnamed;

import java.util.List;

public class ScaleKeyframeList extends KeyframeValueHolder<ScaleVector, ScaleVector> {

    ScaleKeyframeList() {
        this(new ScaleVector(1.0f, 1.0f));
    }

    public ScaleKeyframeList(ScaleVector defaultVector) {
        super(defaultVector);
    }

    public ScaleKeyframeList(List<Keyframe2<ScaleVector>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<ScaleVector, ScaleVector> createAnimatableValue() {
		return new PointKeyframeAnimation(keyframes);
    }
}

/*
 * Passes a list of integer keyframes to the parent holder and, when asked, builds an
 * IntegerKeyframeAnimation2 over that same list.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframeValueHolder<Integer, Integer>
{


    public IntegerKeyframeAnimation(List<Keyframe2<Integer>> keyframes)
    {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation2<Integer, Integer> createIntegerValue()
    {
        return new IntegerKeyframeAnimation2(keyframes);
    }
}

package unnamed;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a trim path's start, end and offset animations and forwards their value changes to its
 * own listeners.
 */
public class ShapeTrimPathContent implements Content, BaseKeyframeAnimation2.AnimationListener {

    private final ShapeTrimPath.Type type;
    private final BaseKeyframeAnimation2<?, Float> startAnimation;
    private final BaseKeyframeAnimation2<?, Float> endAnimation;
    private final BaseKeyframeAnimation2<?, Float> offsetAnimation;

    private final List<BaseKeyframeAnimation2.AnimationListener> listeners = new ArrayList<>();

    public ShapeTrimPathContent(com.airbnb.lottie.model.layer.u1511 layer, ShapeTrimPath trimPath) {
        trimPath.ᢚ();
        this.type = trimPath.getType();

        this.startAnimation = trimPath.ਖ਼().ᔑ();
        this.endAnimation = trimPath.ກ().ᔑ();
        this.offsetAnimation = trimPath.ᨳ().ᔑ();

        layer.ህ(startAnimation);
        layer.ህ(endAnimation);
        layer.ህ(offsetAnimation);

        // Listening to all three means a change in any one notifies every listener.
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }


    ShapeTrimPath.Type getType() {
        return type;
    }

    public BaseKeyframeAnimation2<?, Float> getEndAnimation() {
        return endAnimation;
    }

    public BaseKeyframeAnimation2<?, Float> getStartAnimation() {
        return startAnimation;
    }

    public BaseKeyframeAnimation2<?, Float> getOffsetAnimation() {
        return offsetAnimation;
    }

    @Override
    public void onValueChanged() {
        // The size is read on every pass, so a listener added during dispatch is also called in
        // the same round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    void addListener(BaseKeyframeAnimation2.AnimationListener listener) {
        listeners.add(listener);
    }
}

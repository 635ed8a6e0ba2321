package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画参数工厂类
 * <p>
 */
public class ViewAnimatorBuilder {

    private final AnimatorHost host;
    private final View[] views;

    /**
     * Holds one animator per view for every property call, so three views and two calls give six.
     */
    private final List<Animator> animators = new ArrayList<>();
    /**
     * Never set to true here, so toPixels hands back its input unchanged.
     */
    private boolean convertDp = false;

    /**
     * whether animation is started or not.
     */
    private boolean started;

    private Interpolator interpolator = null;

    public ViewAnimatorBuilder(AnimatorHost host, View... views) {
        this.host = host;
        this.views = views;
    }

    /**
     * Animate the alpha property for views
     *
     * @param values The values to animation for
     * @return Object value builder
     */
    public ViewAnimatorBuilder alpha(float... values) {
        animateProperty("alpha", values);

        return this;
    }

    /**
     * Animate the rotation property for views
     *
     * @param values The values to animation for
     * @return Object value builder
     */
    public ViewAnimatorBuilder rotation(float... values) {
        animateProperty("rotation", values);

        return this;
    }

    /**
     * Adds separate scaleX and scaleY animators for each view, both using the same values.
     */
    public ViewAnimatorBuilder scaleXY(float... values) {
        scaleX(values);
        scaleY(values);
        return this;
    }

    /**
     * Animate the scale x property for views
     *
     * @param values The values to animation for
     * @return Object value builder
     */
    public ViewAnimatorBuilder scaleX(float... values) {
        animateProperty("scaleX", values);

        return this;
    }

    /**
     * Animate the scale y property for views
     *
     * @param values The values to animation for
     * @return Object value builder
     */
    public ViewAnimatorBuilder scaleY(float... values) {
        animateProperty("scaleY", values);

        return this;
    }

    /**
     * Set animation duration
     *
     * @param duration Duration for the animation
     * @return Object value builder
     */
    public ViewAnimatorBuilder setDuration(int duration) {
        // Timing settings are passed to the host; this builder keeps no copy of them.
        host.setDuration(duration);

        return this;
    }

    public ViewAnimatorBuilder setTotalDuration(long totalDuration) {
        host.setTotalDuration(totalDuration);
        return this;
    }

    /**
     * Set interpolator
     *
     * @param interpolator Configure the interpolator for animation
     * @return Object value builder
     */
    public ViewAnimatorBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        host.setInterpolator(interpolator);

        return this;
    }

    /**
     * Set animation start delay
     *
     * @param startDelay The delay for animation
     * @return Object value builder
     */
    public ViewAnimatorBuilder setStartDelay(int startDelay) {
        host.setStartDelay(startDelay);

        return this;
    }

    /**
     * Set blink animation
     */
    public ViewAnimatorBuilder blink() {
        // Five alpha keyframes fade out and back in twice and end fully opaque.
        alpha(1 ,0, 1, 0,1);
        return this;
    }

    /**
     * Animation property
     *
     * @param propertyName Property name
     * @param values       Values set to apply the change
     * @return Object value builder
     */
    public ViewAnimatorBuilder animateProperty(String propertyName, float... values) {
        // Adds nothing when the builder was created with no views.
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, toPixels(values)));
        }

        return this;
    }

    protected List<Animator> getAnimators() {
        return animators;
    }

    /**
     * Returns the same array, not a copy, when no conversion applies.
     */
    protected float[] toPixels(float... values) {
        if (!convertDp) {
            return values;
        }

        float[] newValues = new float[values.length];

        for (int i = 0; i < values.length; i++) {
            newValues[i] = dpToPx(values[i]);
        }

        return newValues;
    }

    /**
     * Convert dp to pixels
     *
     * @param dp DP px
     * @return Pixels for the device
     */
    protected float dpToPx(float dp) {
        // Uses the first view's density, so at least one view is required. For example, 10 dp at
        // density 3.0 gives 30 px.
        float pixels = dp * views[0].getContext().getResources().getDisplayMetrics().density;

        return pixels;
    }

    /**
     * Begin animating
     */
    public AnimatorHost start() {
        // Returns the host so that calls can go on from it.
        host.start();
        started = true;

        return host;
    }


    // Getters

    public boolean isStarted() {
        return started;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public View getFirstView() {
        return views[0];
    }

}

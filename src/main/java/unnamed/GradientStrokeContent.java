/*
 * Draws a stroke whose paint shader is a linear or radial gradient driven by three keyframe
 * animations: colors, start point and end point. The constructor passes the stroke settings to
 * BaseStrokeContent, subscribes this object to each animation and hands each animation to the
 * layer. On each draw the bounds are measured first. A gradient is then looked up by a key made
 * from the animations' quantized progress, built and cached on a miss, and set on the inherited
 * paint before the base class draws the stroke.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.model.content.GradientStroke;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.layer.BaseLayer;

public class GradientStrokeContent extends BaseStrokeContent {

	private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
	private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
	private final RectF gradientBounds = new RectF();
	private final String name;
	private final GradientType gradientType;
	/**
	 * Number of progress steps per animation used for the cache key: the composition value divided
	 * by 32 and truncated, so 320 gives 10 and anything under 32 gives 0.
	 */
	private final int cacheSteps;
	private final BaseKeyframeAnimation2<GradientColor, GradientColor> colorAnimation;
	private final BaseKeyframeAnimation2<PointF, PointF> startPointAnimation;
	private final BaseKeyframeAnimation2<PointF, PointF> endPointAnimation;

	public GradientStrokeContent(LottieDrawable composition,
	                             BaseLayer layer,
	                             GradientStroke strokeGradient) {
		super(composition, layer, strokeGradient.ກ().toPaintCap(), strokeGradient.ጜ().toPaintJoin(),
				strokeGradient.ᒥ(), strokeGradient.ሧ(), strokeGradient.ਅ(),
				strokeGradient.ህ(), strokeGradient.ᢚ());
		name = strokeGradient.ᡧ();
		gradientType = strokeGradient.ॺ();
		cacheSteps = (int) (composition.ሧ().ᨳ() / 32f);

		colorAnimation = strokeGradient.ਖ਼().createAnimation();
		colorAnimation.addUpdateListener(this);
		layer.ህ(colorAnimation);

		startPointAnimation = strokeGradient.ಒ().createAnimation();
		startPointAnimation.addUpdateListener(this);
		layer.ህ(startPointAnimation);

		endPointAnimation = strokeGradient.ᨳ().createAnimation();
		endPointAnimation.addUpdateListener(this);
		layer.ህ(endPointAnimation);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
		// Bounds must be filled before the gradient is built, because both gradient builders place
		// their points relative to the center of gradientBounds.
		getBounds(gradientBounds, parentMatrix);

		Shader shader;
		// Any type other than Linear takes the radial path.
		if (gradientType == GradientType.Linear) {
			shader = getLinearGradient();
		} else {
			shader = getRadialGradient();
		}
		paint.setShader(shader);

		super.draw(canvas, parentMatrix, parentAlpha);
	}

	private LinearGradient getLinearGradient() {
		int gradientHash = getGradientHash();
		LinearGradient gradient = linearGradientCache.get(gradientHash);
		if (gradient != null) {
			return gradient;
		}

		PointF startPoint = startPointAnimation.getValue();
		PointF endPoint = endPointAnimation.getValue();
		GradientColor
				gradientColor = colorAnimation.getValue();
		int[] colors = gradientColor.ᔑ();
		float[] positions = gradientColor.ກ();

		// Each point is the bounds center offset by the animated point and truncated to int; with
		// left 0, width 100 and start.x -20, x0 is 30.
		gradient = new LinearGradient(
				(int) (gradientBounds.left + (gradientBounds.width() / 2) + startPoint.x),
				(int) (gradientBounds.top + (gradientBounds.height() / 2) + startPoint.y),
				(int) (gradientBounds.left + (gradientBounds.width() / 2) + endPoint.x),
				(int) (gradientBounds.top + (gradientBounds.height() / 2) + endPoint.y),
				colors,
				positions,
				Shader.TileMode.CLAMP);

		linearGradientCache.put(gradientHash, gradient);
		return gradient;
	}

	private RadialGradient getRadialGradient() {
		int gradientHash = getGradientHash();
		RadialGradient gradient = radialGradientCache.get(gradientHash);
		if (gradient != null) {
			return gradient;
		}

		PointF startPoint = startPointAnimation.getValue();
		PointF endPoint = endPointAnimation.getValue();
		GradientColor
				gradientColor = colorAnimation.getValue();
		int[] colors = gradientColor.ᔑ();
		float[] positions = gradientColor.ກ();

		int x0 = (int) (gradientBounds.left + (gradientBounds.width() / 2) + startPoint.x);
		int y0 = (int) (gradientBounds.top + (gradientBounds.height() / 2) + startPoint.y);
		int x1 = (int) (gradientBounds.left + (gradientBounds.width() / 2) + endPoint.x);
		int y1 = (int) (gradientBounds.top + (gradientBounds.height() / 2) + endPoint.y);
		// The radius is the distance from the start point to the end point, so start (30, 50) and
		// end (60, 90) give hypot(30, 40) = 50, centered at the start.
		float r = (float) Math.hypot(x1 - x0, y1 - y0);
		gradient = new RadialGradient(
				x0,
				y0,
				r,
				colors,
				positions,
				Shader.TileMode.CLAMP);

		radialGradientCache.put(gradientHash, gradient);
		return gradient;
	}

	// Cache key built from the quantized progress of the three animations.
	private int getGradientHash() {
		// Progress is rounded to cacheSteps buckets, so frames whose progress rounds to the same
		// values reuse one cached gradient; with 10 steps, 0.46 and 0.54 both map to 5.
		int startPointProgress = Math.round(startPointAnimation.getProgress() * cacheSteps);
		int endPointProgress = Math.round(endPointAnimation.getProgress() * cacheSteps);
		int colorProgress = Math.round(colorAnimation.getProgress() * cacheSteps);
		int hash = 17;
		// A zero step leaves the hash unchanged; otherwise the hash is multiplied by 31 times the
		// step, so steps 5, 0 and 10 give 17*31*5 = 2635 and then 2635*31*10 = 816850.
		if (startPointProgress != 0) {
			hash = hash * 31 * startPointProgress;
		}
		if (endPointProgress != 0) {
			hash = hash * 31 * endPointProgress;
		}
		if (colorProgress != 0) {
			hash = hash * 31 * colorProgress;
		}
		return hash;
	}

}

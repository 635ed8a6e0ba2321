/*
 * Static helpers that read a keyframe list from JSON through KeyframesParser.parseKeyframes, with
 * a scale factor and a value parser, and wrap the possibly null list in an animation or value
 * type. The two private helpers differ only in scale: one fixes it at 1 and the other takes it as
 * an argument. Callers that pass DisplayUtils.dpScale() get values converted to display density.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;

import java.io.IOException;
import java.util.List;

public class KeyframeParser {

	public static FloatKeyframeAnimation
	parseAnimatableValue(JsonReader reader, LottieComposition composition, boolean isDp)
			throws IOException {
		// isDp picks the density scale or 1, so a raw 2 becomes 2 times dpScale only when isDp is
		// true.
		FloatKeyframeAnimation animatableValue = new FloatKeyframeAnimation(
				parseKeyframesScaled(reader, isDp ? DisplayUtils.dpScale() : 1, composition,
						FloatReadAdapter.INSTANCE));
		return animatableValue;
	}

	public static FloatKeyframeAnimation
	parseAnimatableFloat(JsonReader reader, LottieComposition composition)
			throws IOException {
		// Always applies the density scale.
		return parseAnimatableValue(reader, composition, true);
	}

	@Nullable
	private static <T> List<Keyframe2<T>> parseKeyframes(
			JsonReader reader, LottieComposition composition,
			JsonValueParser<T> parser) throws IOException {
		return KeyframesParser
				.parseKeyframes(reader, composition, 1, parser);
	}

	/**
	 * Despite the name, reads integer keyframes unscaled.
	 */
	static AnimatableIntegerValue
	parseAnimatableShape(JsonReader reader, LottieComposition composition)
			throws IOException {
		return new AnimatableIntegerValue(parseKeyframes(reader, composition,
				IntegerParser.INSTANCE));
	}

	static AnimatableShapeValue
	parseAnimatableVector(JsonReader reader, LottieComposition composition)
			throws IOException {
		// Shape data is read with the density scale.
		return new AnimatableShapeValue(parseKeyframesScaled(reader, DisplayUtils.dpScale(),
				composition, ShapeDataParser.INSTANCE));
	}

	static AnimatableGradientColor parseAnimatableColor(
			JsonReader reader, LottieComposition composition,
			int points) throws IOException {
		// The GradientColorParser is built with the caller's point count; values are not scaled.
		return new AnimatableGradientColor(
				parseKeyframes(reader, composition, new GradientColorParser(
						points)));
	}

	static PointKeyframeAnimator
	parseAnimatableText(JsonReader reader, LottieComposition composition)
			throws IOException {
		// Reads point keyframes scaled by density.
		return new PointKeyframeAnimator(parseKeyframesScaled(reader,
				DisplayUtils.dpScale(), composition, PointFParser.INSTANCE));
	}

	@Nullable
	private static <T> List<Keyframe2<T>> parseKeyframesScaled(
			JsonReader reader, float scale,
			LottieComposition composition, JsonValueParser<T> parser) throws IOException {
		return KeyframesParser.parseKeyframes(reader, composition, scale,
				parser);
	}

	static AnimatablePathValue parseAnimatablePath(JsonReader reader,
	                                               LottieComposition composition) throws IOException {
		return new AnimatablePathValue(parseKeyframes(reader, composition,
				PathParser.INSTANCE));
	}

	static IntegerKeyframeAnimation
	parseAnimatableGradient(JsonReader reader, LottieComposition composition)
			throws IOException {
		// Reads color keyframes unscaled into an integer animation.
		return new IntegerKeyframeAnimation(parseKeyframes(reader, composition,
				ColorParser.INSTANCE));

	}

	static FlowSeriesProvider
	parseAnimatableTransform(JsonReader reader, LottieComposition composition)
			throws IOException {
		// Reads text-style keyframes unscaled.
		return new FlowSeriesProvider(parseKeyframes(reader, composition,
				TextStyleParser.INSTANCE));
	}
}

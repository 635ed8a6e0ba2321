package unnamed;

import android.graphics.Color;
import android.support.annotation.IntRange;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bodymovin stores gradient colors as an array. This is what it looks like
 * - A color has 4 values. The position (from 0 to 1) and the r, g, and b values (0 - 1).
 * - The color array can contain multiple colors. Each color is a part of a gradient. After the last color,
 * the same array can contain alpha (0 - 1) values where each alpha value has a position. These color/alpha
 * values are all in the colors array. There is not a definitive separator between color values
 * and alpha values.
 */
public class GradientColorParser implements JsonValueParser<com.airbnb.lottie.model.content.GradientColor> {
  /**
   * A value of -1 means the count is taken from the data on the first parse and then kept for
   * later calls.
   */
  private int colorCount;

  public GradientColorParser(int colorCount) {
    this.colorCount = colorCount;
  }

  /**
   * Every value after the first colorCount * 4 values is read as alternating alpha positions
   * and alpha values, which are then applied to the colors.
   */
  private void applyAlpha(com.airbnb.lottie.model.content.GradientColor gradientColor, List<Float> array) {
    // For example, 2 colors use values 0..7, so alpha data starts at index 8.
    int startIndex = colorCount * 4;

    if (array.size() <= startIndex) {
      // no alpha values.
      return;
    }

    // For example, 12 values with 2 colors leave 4 extra values, which form 2 alpha stops.
    int alphaPointCount = (array.size() - startIndex) / 2;
    double[] alphaPosition = new double[alphaPointCount];
    double[] alphaValue = new double[alphaPointCount];

    for (int i = startIndex, j = 0; i < array.size(); i++) {
      // Parity is taken on the absolute index. This works because startIndex is a multiple of 4,
      // so even indexes are positions.
      if (i % 2 == 0) {
        alphaPosition[j] = array.get(i);
      } else {
        alphaValue[j] = array.get(i);
        j++;
      }
    }

    // Now the color position and color values have been extract. Now to integrate the alpha.
    for (int i = 0; i < gradientColor.getSize(); i++) {
      // If the alpha was stored with fewer alpha stops then the colors, just extend the last value.
      int color = gradientColor.getColors()[i];
      color = Color.argb(interpolateAlpha(gradientColor.getPositions()[i], alphaPosition, alphaValue),
          Color.red(color), Color.green(color), Color.blue(color));
      gradientColor.getColors()[i] = color;
    }
  }

  /**
   * Finds the first stop at or past progress and interpolates from the stop before it. For
   * example, stops 0→1.0 and 1→0.0 at progress 0.25 give 0.75×255 = 191.
   */
  @IntRange(from = 0, to = 255)
  private int interpolateAlpha(double progress, double[] positions, double[] alphas) {
    for (int i = 1; i < positions.length; i++) {
      double lastAlphaPosition = positions[i-1];
      double alphaPosition = positions[i];

      if (positions[i] >= progress) {
        double progressPosition = (progress - lastAlphaPosition) / (alphaPosition - lastAlphaPosition);
        return (int) (MathUtils.lerpDouble(alphas[i-1],alphas[i], progressPosition) * 255f);
      }
    }

    // Progress past the last stop, or a single stop, uses the last alpha.
    return (int) (alphas[alphas.length - 1] * 255);
  }

  @Override
  public com.airbnb.lottie.model.content.GradientColor parse(JsonReader reader, float scale) throws IOException {
    List<Float> array = new ArrayList<>();

    // Accepts either a bracketed array or bare numbers already inside one.
    boolean inArray = reader.peek() == JsonToken.BEGIN_ARRAY;
    if (inArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      array.add((float) reader.nextDouble());
    }
    if (inArray) {
      reader.endArray();
    }

    if (colorCount == -1) {
      // For example, 12 values give 3 colors.
      colorCount = array.size() / 4;
    }

    float[] positions = new float[colorCount];
    int[] colors = new int[colorCount];

    // Red and green are held across iterations and combined when blue arrives in slot 3. Alpha
    // stays 255 until applyAlpha runs.
    int r = 0;
    int g = 0;
    for (int i = 0; i < colorCount * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          colors[colorIndex] = Color.argb(255, r, g, (int) (value * 255));
          break;
      }
    }

    com.airbnb.lottie.model.content.GradientColor gradientColor = new com.airbnb.lottie.model.content.GradientColor(positions, colors);
    applyAlpha(gradientColor, array);

    return gradientColor;
  }
}

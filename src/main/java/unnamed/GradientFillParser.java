/*
 * Reads one gradient fill object from Lottie JSON into a GradientFill, taking each known key in
 * whatever order it appears and skipping the rest. The caller must already have entered the
 * object: the loop reads names until none are left and leaves the closing brace to the caller.
 * Keys that are absent stay null in the result.
 */
package unnamed;

import android.graphics.Path;
import android.util.JsonReader;

import com.airbnb.lottie.model.content.GradientType;

import java.io.IOException;

class GradientFillParser {
  static com.airbnb.lottie.model.content.GradientFill parse(
      JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    GradientType gradientType = null;
    Path.FillType fillType = null;
    AnimatableGradientColor color = null;
    AnimatableIntegerValue opacity = null;
    PointKeyframeAnimator startPoint = null;
    PointKeyframeAnimator endPoint = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "g":
          // points starts at -1 and is set only by "p", so the color parser gets the real count
          // only when "p" comes before "k" in the object.
          int points = -1;
          reader.beginObject();
          while (reader.hasNext()) {
            switch (reader.nextName()) {
              case "p":
                points = reader.nextInt();
                break;
              case "k":
                color = KeyframeParser.parseAnimatableColor(reader, composition, points);
                break;
              default:
                reader.skipValue();
            }
          }
          reader.endObject();
          break;
        case "o":
          opacity = KeyframeParser.parseAnimatableShape(reader, composition);
          break;
        case "t":
          // Only 1 means linear; any other number, such as 2, gives a radial gradient.
          gradientType = reader.nextInt() == 1 ? GradientType.Linear : GradientType.Radial;
          break;
        case "s":
          startPoint = KeyframeParser.parseAnimatableText(reader, composition);
          break;
        case "e":
          endPoint = KeyframeParser.parseAnimatableText(reader, composition);
          break;
        case "r":
          // 1 selects winding and every other value selects even-odd.
          fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        default:
          reader.skipValue();
      }
    }

    // The last two constructor arguments are always null here.
    return new com.airbnb.lottie.model.content.GradientFill(name, gradientType, fillType, color, opacity,
        startPoint, endPoint, null, null);
  }
}

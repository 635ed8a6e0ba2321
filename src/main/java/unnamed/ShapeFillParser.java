/*
 * Builds a shape fill from the fields of a JSON object whose opening brace the caller has already
 * consumed. It reads the name, color, opacity, enabled flag and fill rule, and skips any other
 * key.
 */
package unnamed;

import android.graphics.Path;
import android.util.JsonReader;

import java.io.IOException;

class ShapeFillParser {

  static com.airbnb.lottie.model.content.ShapeFill parseFill(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    String name = null;
    AnimatableColorValue color = null;
    AnimatableIntegerValue opacity = null;
    boolean fillEnabled = false;
    // The default rule 1 means winding, so a missing "r" key yields a winding fill.
    int fillType = 1;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "c":
          color = KeyframeParser.parseAnimatableGradient(reader, composition);
          break;
        case "o":
          opacity = KeyframeParser.parseAnimatableShape(reader, composition);
          break;
        case "fillEnabled":
          fillEnabled = reader.nextBoolean();
          break;
        case "r":
          fillType = reader.nextInt();
          break;
        default:
          reader.skipValue();
      }
    }

    // Any rule other than 1 maps to even-odd, not just one specific other value.
    Path.FillType fillTypeEnum = fillType == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
    return new com.airbnb.lottie.model.content.ShapeFill(name, fillEnabled, fillTypeEnum, color, opacity);
  }
}

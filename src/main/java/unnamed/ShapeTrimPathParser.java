/*
 * Reads one trim-path object from a Lottie JSON stream into a ShapeTrimPath. Keys nm, s, e, o and
 * m fill the name, start, end, offset and mode. Any other key's value is skipped. The caller must
 * already be inside the object and must close it afterwards, because the loop never begins or ends
 * it. Keys that are absent leave their fields null.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.u1a33;

import java.io.IOException;

class ShapeTrimPathParser {

  static ShapeTrimPath parse(JsonReader reader, u1a33 composition)
      throws IOException {
    String name = null;
    ShapeTrimPath.Type type = null;
    FloatKeyframeAnimation start = null;
    FloatKeyframeAnimation end = null;
    FloatKeyframeAnimation offset = null;

    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "s":
          start = KeyframeParser.parseAnimatableValue(reader, composition, false);
          break;
        case "e":
          end = KeyframeParser.parseAnimatableValue(reader, composition, false);
          break;
        case "o":
          offset = KeyframeParser.parseAnimatableValue(reader, composition, false);
          break;
        case "m":
          // The mode is an integer id mapped through ShapeTrimPath.Type.forId.
          type = ShapeTrimPath.Type.forId(reader.nextInt());
          break;
        default:
          // Skipping unknown values keeps the reader positioned on the next name.
          reader.skipValue();
      }
    }
    return new ShapeTrimPath(name, type, start, end, offset);
  }
}

/*
 * Parses a JSON point property into either one animated point value or separate x and y float
 * animations. The "k" field goes to parseKeyframes, numeric "x" and "y" go to KeyframeParser,
 * string ones are skipped and flagged, and all other fields are skipped.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PointValueParser {
  static ValueHolder<PointF, PointF> parse(JsonReader reader,
                                           LottieComposition composition) throws IOException {
    AnimatablePointValue anim = null;
    FloatKeyframeAnimation animX = null;
    FloatKeyframeAnimation animY = null;

    boolean hasExpression = false;

    reader.beginObject();
    while (reader.peek() != JsonToken.END_OBJECT) {
      switch (reader.nextName()) {
        case "k":
          anim = parseKeyframes(reader, composition);
          break;
        case "x":
          if (reader.peek() == JsonToken.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            animX = KeyframeParser.parseFloatAnimation(reader, composition);
          }
          break;
        case "y":
          if (reader.peek() == JsonToken.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            animY = KeyframeParser.parseFloatAnimation(reader, composition);
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();

    // String x or y values are treated as expressions; their only effect is a warning on the
    // composition.
    if (hasExpression) {
      composition.addWarning("Lottie doesn't support expressions.");
    }

    // A "k" value wins over x and y. Without it, a SplitPointValue is built, and either half stays
    // null if that field was absent.
    if (anim != null) {
      return anim;
    } else {
      return new SplitPointValue(animX, animY);
    }
  }

  public static AnimatablePointValue parseKeyframes(
      JsonReader reader,
      LottieComposition composition) throws IOException {
    List<Keyframe2<PointF>> keyframes = new ArrayList<>();

    // An array is read as a keyframe list and then linked. Any other value becomes a single
    // keyframe read by ColorJsonReader.parse at the current scale.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        keyframes.add(KeyframeFactory.parseKeyframe(reader, composition));
      }
      reader.endArray();
      KeyframesParser.linkKeyframes(keyframes);
    } else {
      keyframes.add(new Keyframe2<>(ColorJsonReader.parse(reader, ScaleUtils.getScale())));
    }
    return new AnimatablePointValue(keyframes);
  }
}

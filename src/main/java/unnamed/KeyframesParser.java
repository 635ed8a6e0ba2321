package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.LottieComposition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the keyframes of one animated property from its JSON object.
 */
class KeyframesParser {

  static <T> List<Keyframe2<T>> parseKeyframes(JsonReader reader,
       LottieComposition composition, float scale,
       JsonValueParser<T> valueParser) throws IOException {
    List<Keyframe2<T>> keyframes = new ArrayList<>();

    // A string here is an expression. It is reported as a warning and gives an empty list.
    if (reader.peek() == JsonToken.STRING) {
      composition.addWarning("Lottie doesn't support expressions.");
      return keyframes;
    }

    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "k":
          if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            // An array starting with a number is one static value, such as a point, read as a
            // single keyframe. Otherwise each element is its own keyframe object.
            if (reader.peek() == JsonToken.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(KeyframeParser.parseKeyframe(reader, composition, scale, valueParser, false));
            } else {
              while (reader.hasNext()) {
                keyframes.add(KeyframeParser.parseKeyframe(reader, composition, scale, valueParser, true));
              }
            }
            reader.endArray();
          } else {
            keyframes.add(KeyframeParser.parseKeyframe(reader, composition, scale, valueParser, false));
          }
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    linkKeyframes(keyframes);
    return keyframes;
  }

  /**
   * The list must not be empty, because the element at size - 1 is always read.
   */
  public static void linkKeyframes(List<? extends Keyframe2<?>> keyframes) {
    int size = keyframes.size();
    // In the json, the keyframes only contain their starting value and the next keyframe contains
    // the end value as it's startValue.
    for (int i = 0; i < size - 1; i++) {
      Keyframe2 keyframe = keyframes.get(i);
      keyframe.endValue = keyframes.get(i + 1).startValue;

    }
    // A trailing keyframe with no value only supplies the previous end value, so it is removed.
    Keyframe2<?> lastKeyframe = keyframes.get(size - 1);
    if (lastKeyframe.value == null) {
      // The only purpose the last keyframe has is to provide the end value of the previous
      // keyframe.
      keyframes.remove(lastKeyframe);
    }
  }
}

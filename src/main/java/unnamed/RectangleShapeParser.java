/*
 * Reads the fields of one JSON object, which the caller has already opened and must close, into a
 * CircleShape. "nm" gives the name, "p" the position, "s" the size and "d" the direction. Unknown
 * keys are skipped so the reader stays aligned on the next name.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.CircleShape;

import java.io.IOException;

class RectangleShapeParser {
    static CircleShape parse(
            JsonReader reader, LottieComposition composition, int version) throws IOException {
        String name = null;
        ValueHolder<PointF, PointF> position = null;
        PointKeyframeAnimator size = null;
        // The version sets the default, and a "d" field overrides it: "d":3 gives true and "d":1
        // gives false.
        boolean reversed = version == 3;

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "p":
                    position = PointValueParser.parse(reader, composition);
                    break;
                case "s":
                    size = KeyframeParser.parseAnimatableText(reader, composition);
                    break;
                case "d":
                    reversed = reader.nextInt() == 3;
                    break;

                default:
                    reader.skipValue();
            }
        }

        return new CircleShape(name, position, size, reversed);
    }
}

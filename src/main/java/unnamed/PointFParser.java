/*
 * Reads a PointF at the reader's position and scales both coordinates. Arrays and objects go to
 * ColorJsonReader.jsonToPoint, and any other non-number token throws.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class PointFParser implements JsonValueParser<PointF> {
    public static final PointFParser INSTANCE = new PointFParser();

    private PointFParser() {}

    @Override public PointF parse(JsonReader reader, float scale) throws IOException {
        PointF point = null;
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_ARRAY) {
            return ColorJsonReader.jsonToPoint(reader, scale);
        } else if (token == JsonToken.BEGIN_OBJECT) {
            return ColorJsonReader.jsonToPoint(reader, scale);
        } else if (token == JsonToken.NUMBER) {
            point =
                    new PointF(
                            (float) reader.nextDouble() * scale,
                            (float) reader.nextDouble() * scale);
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return point;
        } else {
            throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
        }
    }
}

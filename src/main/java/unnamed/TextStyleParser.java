/*
 * Reads one JSON object of styled-text properties from an Android JsonReader into a
 * FlowSeriesItem, through one shared stateless instance. Each recognised short key fills one local
 * value, unknown keys are skipped, and keys that are absent keep their defaults.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class TextStyleParser implements JsonValueParser<FlowSeriesItem> {

    /**
     * Safe to share because parse keeps all of its state in local variables.
     */
    public static final TextStyleParser INSTANCE = new TextStyleParser();

    private TextStyleParser() {
        // Singleton
    }

    @Override
    public FlowSeriesItem parse(JsonReader reader, float scale) throws IOException {
        reader.beginObject();
        String fontFamily = null;
        String text = null;
        double fontSize = 0;
        int justification = 0;
        double strokeWidth = 0;
        // Unlike the other values, this defaults to true, so an object without "of" yields true.
        boolean isOverFlow = true;
        int trackingType = 0;
        int fillColor = 0;
        int strokeColor = 0;
        double lineHeight = 0;
        double letterSpacing = 0;

        // Consumes every name/value pair. skipValue on unknown keys is required to advance past
        // the value, or the next nextName call would fail.
        while (reader.hasNext()) {
            String name = reader.nextName();

            switch (name) {
                case "t":
                    text = reader.nextString();
                    break;
                case "f":
                    fontFamily = reader.nextString();
                    break;
                case "s":
                    fontSize = reader.nextDouble();
                    break;
                case "j":
                    justification = reader.nextInt();
                    break;
                case "tr":
                    trackingType = reader.nextInt();
                    break;
                case "lh":
                    lineHeight = reader.nextDouble();
                    break;
                case "ls":
                    letterSpacing = reader.nextDouble();
                    break;
                case "fc":
                    // Colour parsing is delegated to JsonUtils.readColor, for both fill and
                    // stroke.
                    fillColor = JsonUtils.readColor(reader);
                    break;
                case "sc":
                    strokeColor = JsonUtils.readColor(reader);
                    break;
                case "sw":
                    strokeWidth = reader.nextDouble();
                    break;
                case "of":
                    isOverFlow = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
            }
        }
        // Leaves the reader just after this object, so the caller can go on reading the enclosing
        // JSON.
        reader.endObject();

        // The constructor expects this exact argument order. For example, {"t":"Hi","s":12} gives
        // text "Hi" and fontSize 12.0, with null, zero and true elsewhere.
        return new FlowSeriesItem(text, fontFamily, fontSize, justification, trackingType, lineHeight, letterSpacing, fillColor, strokeColor, strokeWidth, isOverFlow);
    }
}

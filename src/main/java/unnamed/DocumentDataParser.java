/*
 * Reads a JSON object through an Android JsonReader and looks only at its "a" member. That
 * member's color, stroke color, stroke width and size entries become an AnimatableTextProperties,
 * with KeyframeParser parsing each value against the composition.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class DocumentDataParser {
    /**
     * Expects the reader to be at the start of the "a" object. Keys absent from it leave their
     * property null, and a repeated key keeps its last value.
     */
    private static AnimatableTextProperties parseDocumentData(
            JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
        AnimatableColorValue color = null;
        AnimatableColorValue strokeColor = null;
        AnimatableFloatValue strokeWidth = null;
        AnimatableFloatValue size = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "fc":
                    color = KeyframeParser.parseAnimatableGradient(reader, composition);
                    break;
                case "sc":
                    strokeColor = KeyframeParser.parseAnimatableGradient(reader, composition);
                    break;
                case "sw":
                    strokeWidth = KeyframeParser.parseAnimatableFloat(reader, composition);
                    break;
                case "t":
                    size = KeyframeParser.parseAnimatableFloat(reader, composition);
                    break;
                default:
                    // Unknown values are skipped whole, so the reader stays positioned on the next
                    // name.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new AnimatableTextProperties(color, strokeColor, strokeWidth, size);
    }


    public static AnimatableTextProperties parse(JsonReader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
        AnimatableTextProperties documentData = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "a":
                    // Only "a" is read; other members are skipped, and a second "a" replaces the
                    // first.
                    documentData = parseDocumentData(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();

        if (documentData == null) {
            // no "a" object: return empty properties
            documentData = new AnimatableTextProperties(null, null, null, null);
        }

        // Never returns null, so callers always get a properties object.
        return documentData;
    }
}

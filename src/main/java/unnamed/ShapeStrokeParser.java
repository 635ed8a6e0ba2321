/*
 * Reads one stroke object from Lottie JSON with a streaming JsonReader and builds a ua59 from it.
 * The caller must already have opened the object, and the loop stops at its end without consuming
 * the closing brace. Each key is handled in one pass: scalars are read directly, animated values
 * go to KeyframeParser, and the nested dash array and gradient object are walked inline. Unknown
 * keys are skipped so the reader stays aligned. Fields missing from the JSON stay null, except
 * miterLimit (0) and the dash list (empty).
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ShapeStrokeParser {

    static com.airbnb.lottie.model.content.ua59 parse(JsonReader reader, com.airbnb.lottie.u1a33 composition) throws IOException {
        String name = null;

        AnimatableIntegerValue opacity = null;
        List<FloatKeyframeAnimation> lineDashPattern = new ArrayList<>();
        FloatKeyframeAnimation offset = null;
        FloatKeyframeAnimation width = null;
        ShapeStroke.LineCapType capType = null;
        ShapeStroke.LineJoinType joinType = null;
        float miterLimit = 0f;

        GradientType gradientType = null;

        PointKeyframeAnimator gradientStartPoint = null;
        PointKeyframeAnimator gradientEndPoint = null;
        AnimatableGradientColor gradientColor = null;

        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "nm":
                    name = reader.nextString();
                    break;
                case "o":
                    opacity = KeyframeParser.parseAnimatableShape(reader, composition);
                    break;
                case "w":
                    width = KeyframeParser.parseAnimatableFloat(reader, composition);
                    break;
                case "lc":
                    // lc and lj are 1-based in the JSON, so 1 maps to the first enum constant. A 0
                    // or a value past the last constant throws ArrayIndexOutOfBoundsException.
                    capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case "lj":
                    joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case "ml":
                    miterLimit = (float) reader.nextDouble();
                    break;
                case "d":
                    // Each dash entry is an object with a name n and an animated value v. The name
                    // is checked only after the object is closed, so n and v may appear in either
                    // order. An "o" entry sets the offset, "d" or "g" appends to the pattern, and
                    // any other name is dropped.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        String n = null;
                        FloatKeyframeAnimation val = null;
                        reader.beginObject();
                        while (reader.hasNext()) {
                            switch (reader.nextName()) {
                                case "n":
                                    n = reader.nextString();
                                    break;
                                case "v":
                                    val = KeyframeParser.parseAnimatableFloat(reader, composition);
                                    break;
                                default:
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();
                        if (n.equals("o")) {
                            offset = val;
                        } else if (n.equals("d") || n.equals("g")) {
                            lineDashPattern.add(val);
                        }
                    }
                    reader.endArray();
                    // Example: a pattern read as [5] becomes [5, 5]. Lists of two or more entries
                    // are kept as read.
                    if (lineDashPattern.size() == 1) {
                        // If there is only 1 value then it is assumed to be equal parts on and off.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                case "t":
                    // Only type 1 is linear, and every other number is treated as radial.
                    gradientType = reader.nextInt() == 1 ? GradientType.Linear : GradientType.Radial;
                    break;
                case "s":
                    // The gradient start and end points are read for any stroke that carries s or
                    // e, and stay null when the keys are absent.
                    gradientStartPoint = KeyframeParser.parseAnimatableText(reader, composition);
                    break;
                case "e":
                    gradientEndPoint = KeyframeParser.parseAnimatableText(reader, composition);
                    break;
                case "g":
                    // quality starts at -1 and reaches the color parser only if "p" comes before
                    // "k" in the object, because "k" is parsed the moment it is read.
                    int quality = -1;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.nextName()) {
                            case "p":
                                quality = reader.nextInt();
                                break;
                            case "k":
                                gradientColor = KeyframeParser.parseAnimatableColor(reader, composition, quality);
                                break;
                            default:
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                default:
                    reader.skipValue();
            }
        }

        // The arguments follow the constructor's order, and the dash list built above is passed in
        // directly.
        return new com.airbnb.lottie.model.content.ua59(
                name, gradientType, gradientColor, opacity, gradientStartPoint,
                gradientEndPoint, width, capType, joinType, miterLimit, lineDashPattern, offset);
    }
}

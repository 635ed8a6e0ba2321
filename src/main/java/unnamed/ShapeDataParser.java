/*
 * Reads one shape's JSON into ShapeData by collecting the closed flag and the vertex, in-tangent
 * and out-tangent lists, then turning each pair of neighbouring vertices into a cubic curve.
 * Tangents are stored relative to their vertex, so they are added to it to get absolute control
 * points. A single shared instance is reached through INSTANCE.
 */
package unnamed;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.content.ShapeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parses the points, inPoints and outPoints arrays of a shape into PointF's
 * and builds the curve data for each point.
 */
public class ShapeDataParser implements JsonValueParser<ShapeData> {

  public static final ShapeDataParser INSTANCE = new ShapeDataParser();

  private ShapeDataParser() {
  }

  @Override public ShapeData parse(JsonReader reader, float scale) throws IOException {
    // The shape data may be wrapped in an array.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
      // The matching endArray is consumed after the object, if one is there.
      reader.beginArray();
    }
    boolean closed = false;
    List<PointF> points = null;
    List<PointF> inTangents = null;
    List<PointF> outTangents = null;

    reader.beginObject();
    while (reader.hasNext()) {
      // Unknown keys are skipped, so extra fields do not break parsing.
      switch (reader.nextName()) {
        case "c":
          closed = reader.nextBoolean();
          break;
        case "i":
          inTangents = ColorJsonReader.parsePoints(reader, scale);
          break;
        case "o":
          outTangents = ColorJsonReader.parsePoints(reader, scale);
          break;
        case "v":
          points = ColorJsonReader.parsePoints(reader, scale);
          break;
        default:
          reader.skipValue();
          break;
      }
    }
    reader.endObject();

    if (reader.peek() == JsonToken.END_ARRAY) {
      reader.endArray();
    }

    // All three lists are required; if any is missing the shape is rejected.
    if (points == null || inTangents == null || outTangents == null) {
      throw new IllegalArgumentException("Shape data was missing information.");
    }

    if (points.isEmpty()) {
      // An empty vertex list gives an open shape at the origin with no curves.
      return new ShapeData(new PointF(), false, Collections.<BezierPoints>emptyList());
    }

    int length = points.size();
    PointF vertex = points.get(0);
    List<BezierPoints> bezierPoints = new ArrayList<>(length);
    // Curve i runs from vertex i-1 to vertex i. For vertices (0,0) and (10,0) with out[0]=(3,0)
    // and in[1]=(-3,0), the controls are (3,0) and (7,0) and the curve ends at (10,0).
    for (int i = 1; i < length; i++) {
      PointF point = points.get(i);
      PointF previousPoint = points.get(i - 1);
      PointF cp1 = outTangents.get(i - 1);
      PointF cp2 = inTangents.get(i);

      PointF shapeCp1 = MathUtils.addPoints(previousPoint, cp1);
      PointF shapeCp2 = MathUtils.addPoints(point, cp2);

      bezierPoints.add(new BezierPoints(shapeCp1, shapeCp2, point));
    }
    // A closed shape gets one more curve from the last vertex back to the first; the tangent lists
    // must be at least as long as points, or get throws.
    if (closed) {
      PointF point = points.get(0);
      PointF previousPoint = points.get(length - 1);
      PointF cp1 = outTangents.get(length - 1);
      PointF cp2 = inTangents.get(0);

      PointF shapeCp1 = MathUtils.addPoints(previousPoint, cp1);
      PointF shapeCp2 = MathUtils.addPoints(point, cp2);

      bezierPoints.add(new BezierPoints(shapeCp1, shapeCp2, point));
    }
    return new ShapeData(vertex, closed, bezierPoints);
  }
}

/*
 * Singleton parser that reads one JSON number through ColorJsonReader.readFloat and returns it
 * multiplied by the caller's scale.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class FloatReadAdapter implements JsonValueParser<Float> {
  public static final FloatReadAdapter INSTANCE = new FloatReadAdapter();

  private FloatReadAdapter() {
  }

  @Override
  public Float read(JsonReader jsonReader, float scale) throws IOException {
    return ColorJsonReader.readFloat(jsonReader) * scale;
  }
}

/*
 * Reads one JSON number, multiplies it by scale and rounds to the nearest int; for example, 2.4 at
 * scale 1.5 gives 4.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class IntegerParser implements JsonValueParser<Integer> {

  public static final IntegerParser INSTANCE = new IntegerParser();

  private IntegerParser() {
  }

  @Override public Integer parse(JsonReader reader, float scale) throws IOException {
    return Math.round(ColorJsonReader.readNumber(reader) * scale);
  }
}

/*
 * Reads the fields of a Lottie merge-paths JSON object into a MergePaths model and skips keys it
 * does not know.
 */
package unnamed;

import android.util.JsonReader;

import com.airbnb.lottie.model.content.MergePaths;

import java.io.IOException;

class MergePathsParser {
  static MergePaths parse(JsonReader reader)
      throws IOException {
    String name = null;

    MergePaths.MergePathsMode mode = null;

    // Expects the reader to already be inside the object; keys may come in any order, and a
    // missing key leaves name or mode null.
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "nm":
          name = reader.nextString();
          break;
        case "mm":
          mode = MergePaths.MergePathsMode.forId(reader.nextInt());
          break;

        default:
          reader.skipValue();
      }
    }
    return new MergePaths(name, mode);
  }
}

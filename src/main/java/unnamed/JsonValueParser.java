package unnamed;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one value of type V from JSON; lengths are multiplied by scale.
 */
public interface JsonValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}

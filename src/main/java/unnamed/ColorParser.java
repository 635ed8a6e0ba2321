/*
 * Parses a JSON color of four numbers (red, green, blue, alpha), bare or inside an array, into a
 * packed Android color int.
 */
package unnamed;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public class ColorParser implements JsonValueParser<Integer> {

	public static final ColorParser INSTANCE = new ColorParser();

	private ColorParser() { /* singleton */ }

	@Override
	public Integer parse(JsonReader reader, float scale) throws IOException {
		final boolean isArray = reader.peek() == JsonToken.BEGIN_ARRAY;
		if(isArray) reader.beginArray();
		double r = reader.nextDouble();
		double g = reader.nextDouble();
		double b = reader.nextDouble();
		double a = reader.nextDouble();
		if(isArray) reader.endArray();
		// The values are read as fractions only when all four are at most 1, so [1,0.5,0,1]
		// becomes 255,127,0,255 after truncation.
		if(r <= 1d && g <= 1d && b <= 1d && a <= 1d) {
			r *= 255;
			g *= 255;
			b *= 255;
			a *= 255;
		}
		return Color.argb((int)a,(int)r,(int)g,(int)b);
	}

}

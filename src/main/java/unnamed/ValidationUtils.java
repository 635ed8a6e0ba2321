/*
 * Argument check that rejects missing or empty values with an IllegalArgumentException.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Validate input args
 */
public class ValidationUtils {


    /**
     * Throws with the message "<reference> must be specified" for null, a String that is blank
     * after trim (such as "  "), a zero-length array of any component type, or an empty Collection
     * or Map; every other object, including an empty StringBuilder, passes.
     */
    public static void checkNotEmpty(Object resource, String reference) {
        if (resource == null) {
            throw new IllegalArgumentException(reference + " must be specified");
        }
        if ((resource instanceof String) && resource.toString().trim().length() == 0) {
            throw new IllegalArgumentException(reference + " must be specified");
        }
        if (resource.getClass().isArray() && Array.getLength(resource) == 0) {
            throw new IllegalArgumentException(reference + " must be specified");
        }
        if ((resource instanceof Collection) && ((Collection<?>) resource).isEmpty()) {
            throw new IllegalArgumentException(reference + " must be specified");
        }
        if ((resource instanceof Map) && ((Map<?, ?>) resource).isEmpty()) {
            throw new IllegalArgumentException(reference + " must be specified");
        }
    }
}

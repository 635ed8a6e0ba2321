/*
 * Callback that delivers a result object with a string and a further object.
 */
package unnamed;

public interface DataCallback extends Marker {
    void onResult(Object result, String s, Object o);
}

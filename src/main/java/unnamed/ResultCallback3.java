/*
 * Callback interface through which a single String result is handed back.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(String result);
}

/*
 * Callback that reports either a cancel or a single string result.
 */
package unnamed;

public interface ResultCallback5 {

    void onCancel();
    void onResult(String any);
}

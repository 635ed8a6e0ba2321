/*
 * Receives notice when an ad is shown, completed and closed.
 */
package unnamed;

public interface AdCallback {
    void onAdClose();
    void onAdShow();
    void onAdComplete();
}

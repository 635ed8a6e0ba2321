/*
 * Callback for two ad events: a click on the ad, and the ad being dismissed.
 */
package unnamed;

public interface AdListener {

    void onAdClicked();

    void onAdDismiss();
}

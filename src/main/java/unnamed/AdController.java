package unnamed;

/**
 * What a screen asks of its interstitial ad: show it, and release it when the screen goes.
 */
public interface AdController {

    void showInterstitial();

    void release();
}

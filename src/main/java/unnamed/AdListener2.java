package unnamed;

import com.garrilix.wifi.bean.TAAdBean;

/**
 * Callbacks of an exchange ad (AdLoader): loaded or failed, shown, rendered, clicked and closed.
 */
public interface AdListener2 {

    /**
     * @param showId the ad slot the ad was loaded for
     */
    void onAdLoaded(TAAdBean adBean, String showId);

    void onAdError(String error, int code);

    void onAdShow();

    void onAdRender();

    void onAdClick();

    void onAdClose();
}

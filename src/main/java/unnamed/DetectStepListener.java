package unnamed;

import com.garrilix.wifi.bean.WifiDetectBean;

/**
 * Told by the signal check view (WifiDetectView) when one of its two steps has run its time.
 */
public interface DetectStepListener {

    /**
     * The Wi-Fi step (its row is bean) has run; the view goes on once told it is finished.
     */
    void onWifiCheck(WifiDetectBean bean);

    /**
     * The status step, the last one, has run.
     */
    void onStatusCheck(WifiDetectBean bean);
}

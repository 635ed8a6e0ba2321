package unnamed;

import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The quick cool-down page (WifiCoolFragment), under the public name that WiFiCoolActivity opens
 * it by outside this package.
 */
public class WiFiCoolAltFragment extends WifiCoolFragment {

    public static WiFiCoolAltFragment newInstance() {
        return new WiFiCoolAltFragment();
    }

    /**
     * EventBus can only call a subscriber declared in a public class, so the page's subscriber is
     * declared again here.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        super.onContinueEvent(event);
    }
}

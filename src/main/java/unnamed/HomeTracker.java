package unnamed;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.StatisticsUtils;

/**
 * Counts an opening of the net-speed home page in the app's statistics when it is created.
 */
public class HomeTracker {

    public HomeTracker() {
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_home");
    }
}

package unnamed;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.StatisticsUtils;

/**
 * Records a web page being opened or closed in the app's statistics, with the page title, the
 * time spent (ms, on close) and the task the page belongs to.
 */
public class StatsReporter {
    public static final String EVENT_OPEN = "count_webview_open";
    public static final String EVENT_CLOSE = "count_webview_close";

    public void report(String title, String eventName, String time, String taskId) {
        StatisticsUtils.getInstance().logEventWithValue(AppApplication.getContext(), eventName, title, time + " " + taskId);
    }
}

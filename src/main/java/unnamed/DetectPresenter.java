/*
 * Runs a timed Wi-Fi safety scan for a screen: it builds the view object and a list-request model
 * and reacts to their callbacks. startDetect arms a 100-second timer that ticks each second. Each
 * tick lowers every item's load time, refreshes items already at zero, and once all items are at
 * zero it reports how many items have a false status and stops the timer. Lifecycle calls from the
 * hosting fragment are passed on to the view object, and onDestroy also cancels the timer.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

public class DetectPresenter implements DataCallback3 {
    private String tag = "DetectPresenter";
    private WifiSafeDetectView model;
    private CountDownTimer countDownTimer;
    private boolean timerRunning;
    private boolean loadFinished;
    private TextListModel reporter;

    public DetectPresenter(Activity activity, DetectHost host, boolean hideBack, boolean isFromHome) {
        model = new WifiSafeDetectView(activity, this, host, hideBack, isFromHome);
        reporter = new TextListModel(this);
    }

    /**
     * timerRunning is cleared before cancelling so that startTimer can arm a new timer; with no
     * timer only the flag changes.
     */
    private void cancelTimerOut() {
        LogUtils.logError(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(final List<WiFiSafeBean.SafeListBean> list) {
        // A second startDetect while a timer runs keeps the first timer and its list, and the new
        // list is ignored.
        if (timerRunning) {
            return;
        }
        cancelTimerOut();
        timerRunning = true;
        // 100000 ms in steps of 1000 ms gives about 100 ticks, and load time is counted in ticks.
        // For example, an item starting at 3 goes to 2, 1 and 0 on ticks one to three, and is
        // refreshed on tick four.
        countDownTimer = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (loadFinished) {
                    return;
                }
                // With no items a tick does nothing, so the timer runs its full 100 seconds, and
                // onFinish also returns without a result.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Finished is assumed first; any item that still has load time clears the flag
                // again for this tick.
                loadFinished = true;
                int dangerCount = 0;
                WiFiSafeBean.SafeListBean bean;
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    int time = bean.getLoadTime();
                    if (time > 0) {
                        loadFinished = false;
                        time--;
                        bean.setLoadTime(time);
                    } else if (model != null) {
                        model.refreshItem(i);
                    }
                    if (!bean.isStatus()) {
                        dangerCount++;
                    }
                }
                if (loadFinished) {
                    if (model != null) {
                        model.showScanResult(dangerCount);
                    }
                    cancelTimerOut();
                }
            }

            // If time runs out before every load time reaches zero, the result is shown anyway
            // with the danger count as it stands.
            @Override
            public void onFinish() {
                if (list == null || list.isEmpty()) {
                    return;
                }
                int dangerCount = 0;
                WiFiSafeBean.SafeListBean bean;
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    if (!bean.isStatus()) {
                        dangerCount++;
                    }
                }
                if (model != null) {
                    model.showScanResult(dangerCount);
                }
                cancelTimerOut();
            }
        };
        countDownTimer.start();
    }

    public View getView() {
        return model.getRootView();
    }

    public void onPause() {
        if (model != null) {
            model.restartScan();
        }
    }

    public void startDetect(List<WiFiSafeBean.SafeListBean> list) {
        loadFinished = false;
        startTimer(list);
    }

    public void onResume() {
        if (model != null) {
            model.updateConnectionState();
        }
    }

    public void reportUser() {
        if (reporter != null) {
            reporter.requestList(UidManager.getInstance().getUid());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (model != null) {
            model.onCreateView(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (model != null) {
            model.release();
        }
        cancelTimerOut();
    }

    @Override
    public void onSuccess(Object data, int status) {
        // data must be a List or null, or the cast throws. Only the first WiFiSafeBean in the list
        // is examined, and its data reaches the view only when its position is 2.
        List<Object> dataList = (List<Object>) data;
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (Object obj : dataList) {
            if (obj instanceof WiFiSafeBean) {
                WiFiSafeBean wiFiSafeBean = (WiFiSafeBean) obj;
                if (wiFiSafeBean.getPosition() == 2) {
                    if (model != null) {
                        model.setSafeDataList(wiFiSafeBean.getData());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(String errMsg, int errCode) {
        if (model != null) {
            model.onFail(errCode, errMsg);
        }
    }
}

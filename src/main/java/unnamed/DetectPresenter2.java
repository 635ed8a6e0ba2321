/*
 * Drives a WiFi safety check screen by linking a WifiDetectView2 with a TextListModel that reports
 * back through this presenter's DataCallback3 methods. refreshNetworkInfo asks the model for a
 * list for the current uid. onSuccess hands the view the data of the first WiFiSafeBean whose
 * position is 2, and onFailure passes errors on. onDataLoaded starts a one-second countdown that
 * lowers each item's load time, then reports how many items have a false status. The timerRunning
 * and cancelTimer flags keep one countdown alive at a time.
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

public class DetectPresenter2 implements DataCallback3 {
    private WifiDetectView2 view;
    private TextListModel networkHelper;
    private String tag = "DetectPresenter";
    private CountDownTimer countDownTimer;
    /**
     * True while a countdown exists; startCountDown returns early on it, and cancelCountDown
     * clears it.
     */
    private boolean timerRunning;
    /**
     * Serves as both a done marker and a stop switch: each tick sets it true, any item with load
     * time left sets it back to false, and once a pass leaves it true, later ticks return at once
     * until onDataLoaded clears it.
     */
    private boolean cancelTimer;

    public DetectPresenter2(Activity activity, DetectHost detectHost, boolean showReward, boolean autoDetect) {
        view = new WifiDetectView2(activity, this, detectHost, showReward, autoDetect);
        networkHelper = new TextListModel(this);
    }

    private void cancelCountDown() {
        LogUtils.logDebug(tag, "cancelTimerOut");
        timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(List<WiFiSafeBean.SafeListBean> unsafeList) {
        // A list delivered while a countdown runs is dropped, and the running timer keeps the list
        // it started with.
        if (timerRunning) return;
        cancelCountDown();
        timerRunning = true;
        // 100000 ms at 1000 ms steps gives about 100 ticks, so an item whose load time is larger
        // ends through onFinish instead.
        countDownTimer = new CountDownTimer(100 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtils.logDebug(tag, "onTick==" + millisUntilFinished);
                if (cancelTimer) return;
                if (unsafeList == null || unsafeList.isEmpty()) return;
                cancelTimer = true;
                int unsafeCount = 0;
                for (int i = 0; i < unsafeList.size(); i++) {
                    WiFiSafeBean.SafeListBean safeItem = unsafeList.get(i);
                    int loadTime = safeItem.getLoadTime();
                    if (loadTime > 0) {
                        cancelTimer = false;
                        loadTime--;
                        safeItem.setLoadTime(loadTime);
                    } else {
                        safeItem.setLoadTime(0);
                        if (view != null) {
                            view.updateList(i, unsafeList);
                        }
                    }
                    if (!safeItem.isStatus()) unsafeCount++;
                }
                // Example: load times 1 and 0. Tick one lowers the first to 0 and refreshes row 1.
                // Tick two finds both at zero, refreshes both rows and reports the count.
                if (cancelTimer) {
                    if (view != null) {
                        view.onDetectSuccess(unsafeCount);
                    }
                    cancelCountDown();
                }
            }

            @Override
            public void onFinish() {
                // Reports the count without checking load times, and a countdown already stopped
                // by cancelCountDown never reaches here.
                if (unsafeList == null || unsafeList.isEmpty()) return;
                int unsafeCount = 0;
                for (WiFiSafeBean.SafeListBean safeItem : unsafeList) {
                    if (!safeItem.isStatus()) unsafeCount++;
                }
                if (view != null) {
                    view.onDetectSuccess(unsafeCount);
                }
                cancelCountDown();
            }
        };
        countDownTimer.start();
    }

    public void onResume() {
        if (view != null) {
            view.checkWifiConnection();
        }
    }

    public void onPause() {
        if (view != null) {
            view.startDetect();
        }
    }

    public void refreshNetworkInfo() {
        if (networkHelper != null) {
            networkHelper.requestList(UidManager.getInstance().getUid());
        }
    }

    public void onDestroy() {
        if (view != null) {
            view.onDestroy();
        }
        cancelCountDown();
    }

    public View getView() {
        return view.getRootView();
    }

    public void onDataLoaded(List<WiFiSafeBean.SafeListBean> unsafeList) {
        cancelTimer = false;
        startCountDown(unsafeList);
    }

    public void onSaveState(Bundle savedInstanceState) {
        if (view != null) {
            view.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSuccess(Object data, int targetPosition) {
        // data must be a List or null, otherwise this cast throws ClassCastException.
        List<?> antennaList = (List<?>) data;
        if (antennaList != null && !antennaList.isEmpty()) {
            // only the first WiFiSafeBean in the list is considered
            for (Object antennaObj : antennaList) {
                if (antennaObj instanceof WiFiSafeBean) {
                    WiFiSafeBean antennaBean = (WiFiSafeBean) antennaObj;
                    // If the first bean has any other position, nothing is shown and later beans
                    // are not examined.
                    if (antennaBean.getPosition() == 2) {
                        if (view != null) {
                            view.setData(antennaBean.getData());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(String errMsg, int errCode) {
        if (view != null) {
            view.onFail(errCode, errMsg);
        }
    }
}

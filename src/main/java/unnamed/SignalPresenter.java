package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.bean.WifiDetectBean;

/**
 * Drives the signal boost page (WifiDetectView): the Wi-Fi step is finished as soon as it has
 * run; when the status step has run the host shows its video, and the result shows once the video
 * is closed or its task continues.
 */
public class SignalPresenter implements DetectStepListener {
    private final WifiDetectView view;
    private final DetectHost host;
    /**
     * The status row waiting for the video; null before the step and after the result.
     */
    private WifiDetectBean pendingStatus;

    public SignalPresenter(Activity activity, DetectHost host) {
        this.host = host;
        view = new WifiDetectView(activity, this, host);
    }

    public void init(Bundle savedInstanceState) {
        view.onCreate(savedInstanceState);
    }

    public View getView() {
        return view.getView();
    }

    public void release() {
        view.stopAnimation();
    }

    @Override
    public void onWifiCheck(WifiDetectBean bean) {
        view.onWifiCheckFinished(bean);
    }

    @Override
    public void onStatusCheck(WifiDetectBean bean) {
        pendingStatus = bean;
        if (host != null) {
            host.checkJump();
        }
    }

    public void onCloseVideo() {
        showResult();
    }

    public void onTaskContinue() {
        showResult();
    }

    private void showResult() {
        if (pendingStatus == null) {
            return;
        }
        view.onStatusCheckFinished(pendingStatus);
        view.showComplete();
        pendingStatus = null;
    }
}

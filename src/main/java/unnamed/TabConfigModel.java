/*
 * Requests the tab configuration for a version string and passes the outcome to a DataCallback3.
 * Failures become onFailure(errMsg, errCode) and successes become onSuccess(item, status), and
 * each is logged first. With a null callback the result is dropped after logging.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 获取TAB 配置信息
 */
public class TabConfigModel implements QdNetworkRequest.ResultCallback<TabConfigList> {
    private DataCallback3 presenter;
    private QdNetworkRequest netClient = new QdNetworkRequest();

    public TabConfigModel(DataCallback3 presenter) {
        this.presenter = presenter;
    }

    public void requestTabConfig(String version) {
        if (netClient != null) {
            netClient.getByVersion(version, this);
        }
    }

    @Override
    public void onFailure2(boolean serverError, int errCode, String errMsg) {
        LogUtils.logError("TabConfigModel", "serverError = " + serverError + " errCode = " + errCode + " errMsg = " + errMsg);
        if (presenter == null) {
            return;
        }
        // serverError is logged but not passed on, so the callback cannot tell server errors from
        // other errors.
        presenter.onFailure(errMsg, errCode);
    }

    @Override
    public void onSuccess(TabConfigList item, int status, String msg) {
        LogUtils.logError("TabConfigModel", "status = " + status + " msg = " + msg);
        if (presenter == null) {
            return;
        }
        presenter.onSuccess(item, status);
    }
}

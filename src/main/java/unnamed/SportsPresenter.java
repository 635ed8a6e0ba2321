/*
 * Fetches the sports list for a uid through a QdNetworkRequest and passes the outcome on to a
 * DataCallback3: the result and status on success, the message and status on failure. When the
 * callback is null, both outcomes are dropped.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.ToolSportsBean;

/**
 * Loads the exercises of the tool mode's sports list.
 */
public class SportsPresenter implements QdNetworkRequest.ResultCallback<ToolSportsBean> {

    private final QdNetworkRequest netClient = new QdNetworkRequest();
    private final DataCallback3<ToolSportsBean> callback;

    public SportsPresenter(DataCallback3<ToolSportsBean> callback) {
        this.callback = callback;
    }

    public void loadSportsList(String uid) {
        netClient.getByKey(uid, this);
    }

    @Override
    public void onSuccess(ToolSportsBean result, int status, String msg) {
        if (callback != null) {
            callback.onSuccess(result, status);
        }
    }

    /**
     * isDataError is not passed on, so the callback sees both kinds of failure the same way.
     */
    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        if (callback != null) {
            callback.onFailure(msg, status);
        }
    }
}

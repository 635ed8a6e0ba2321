package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.GlobBean;
import com.google.gson.Gson;

/**
 * Claims the gold of a red envelope whose reward video was watched; the answer holds the gold paid
 * and the user's new balance. It arrives as Gson's maps and is read back into a GlobBean.
 */
public class RewardLoader implements QdNetworkRequest.ResultCallback<Object> {

    private final QdNetworkRequest netClient = new QdNetworkRequest();
    private final DataCallback3<GlobBean> callback;

    public RewardLoader(DataCallback3<GlobBean> callback) {
        this.callback = callback;
    }

    public void load(String hongbaoId) {
        netClient.postByLevel(hongbaoId, this);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        if (callback == null) {
            return;
        }
        Gson gson = new Gson();
        callback.onSuccess(result == null ? null : gson.fromJson(gson.toJson(result), GlobBean.class), status);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        if (callback != null) {
            callback.onFailure(msg, status);
        }
    }
}

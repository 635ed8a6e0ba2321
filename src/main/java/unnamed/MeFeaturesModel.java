package unnamed;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HomeMeFeatures;

/**
 * Loads the feature menu of the "me" page from the server and hands its entries
 * (List of HomeMeFeatures.DataBean.ListBean) to the callback.
 */
public class MeFeaturesModel implements QdNetworkRequest.ResultCallback {
    private final DataCallback3 callback;
    private final QdNetworkRequest netClient = new QdNetworkRequest();

    public MeFeaturesModel(DataCallback3 callback) {
        this.callback = callback;
    }

    /**
     * @param type the page whose menu is asked for
     */
    public void requestMeList(String uid, String type) {
        netClient.getByRegion(uid, type, this);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        if (callback == null) {
            return;
        }
        // The result comes as a parsed JSON tree; it is read again as the bean.
        Gson gson = new Gson();
        HomeMeFeatures features = result == null ? null : gson.fromJson(gson.toJson(result), HomeMeFeatures.class);
        if (features == null || features.getData() == null || features.getData().getList() == null) {
            callback.onFailure(msg, status);
            return;
        }
        callback.onSuccess(features.getData().getList(), status);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        if (callback != null) {
            callback.onFailure(msg, status);
        }
    }
}

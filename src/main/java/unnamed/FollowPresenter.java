package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of the "me" page (the home task list of type "mine") and hands them to
 * HomePresenter as typed row objects.
 */
public class FollowPresenter implements QdNetworkRequest.ResultCallback {

    private final HomePresenter presenter;
    private final QdNetworkRequest request = new QdNetworkRequest();
    private int status;

    public FollowPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Rows by their "type": 2 the user (HomeMeUserInfo), 3 HomeImageTask, 4 a task group whose
     * tasks become rows, 5 a feature group whose entries become rows, 6 a divider, 7 the banner,
     * 10 the company footer, 12 the Wi-Fi row, 13 HomeImageAdTask. Other types and rows without a
     * type are skipped. Returns null for an empty reply or one without a list.
     */
    public static List<Object> parseMeList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("list")) {
            return null;
        }
        JsonArray array = root.getAsJsonObject().getAsJsonArray("list");
        Gson gson = new Gson();
        List<Object> rows = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has("type")) {
                continue;
            }
            JsonObject object = element.getAsJsonObject();
            switch (object.get("type").getAsInt()) {
                case 2:
                    HomeMeUserInfo userInfo = gson.fromJson(object, HomeMeUserInfo.class);
                    if (userInfo.getData() != null) {
                        // The "me" page's gold is the balance the gold dialogs add to.
                        Hawk.put("KEY_USER_GOLD", userInfo.getData().getGold() + "");
                        rows.add(userInfo);
                    }
                    break;
                case 3:
                    rows.add(gson.fromJson(object, HomeImageTask.class));
                    break;
                case 4:
                    HomeTask task = gson.fromJson(object, HomeTask.class);
                    if (task.getData() != null && task.getData().getList() != null) {
                        rows.addAll(task.getData().getList());
                    }
                    break;
                case 5:
                    HomeMeFeatures features = gson.fromJson(object, HomeMeFeatures.class);
                    if (features.getData() != null && features.getData().getList() != null) {
                        rows.addAll(features.getData().getList());
                    }
                    break;
                case 6:
                    rows.add(new HomeMeDivider());
                    break;
                case 7:
                    rows.add(new HomeBannerInfo());
                    break;
                case 10:
                    rows.add(new HomeMeCompany());
                    break;
                case 12:
                    rows.add(new HomeWifi());
                    break;
                case 13:
                    rows.add(gson.fromJson(object, HomeImageAdTask.class));
                    break;
                default:
                    break;
            }
        }
        return rows;
    }

    /**
     * status is handed back with the result.
     */
    public void loadFollowList(String uid, String type, int status) {
        this.status = status;
        request.postQueryByAlias(uid, type, this);
    }

    @Override
    public void onSuccess(Object result, int code, String msg) {
        if (presenter == null) {
            return;
        }
        List<Object> rows = result == null ? null : parseMeList(new Gson().toJson(result));
        if (rows == null) {
            presenter.onError(msg, status);
            return;
        }
        presenter.onItemsLoaded(rows, status);
    }

    @Override
    public void onFailure2(boolean isDataError, int code, String msg) {
        LogUtils.logError("FollowPresenter", "errCode = " + code + " errMsg = " + msg);
        if (presenter != null) {
            presenter.onError(msg, status);
        }
    }

    public void onIdle() {
        request.cancelAll();
    }

    public void onStop() {
        request.cancelAll();
    }

    public void restoreState(Bundle savedInstanceState) {
    }
}

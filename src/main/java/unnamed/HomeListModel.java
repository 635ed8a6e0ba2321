/*
 * Loads the home-screen feed and turns it into a list of typed row objects for a GoldListener.
 * requestData records the caller's requestType and posts the URL through QdNetworkRequest, with
 * this object as the callback. onSuccess re-serializes the response with Gson and hands it to
 * parseHomeList. It then reports the rows and the static residueTime to the listener, tagging both
 * with the stored requestType. parseHomeList uses each element's numeric "type" to choose a bean,
 * and for user-info entries also writes user values into Hawk and SpUtils preferences. Because
 * requestType is a single field, a second requestData before the first response means both
 * responses report the later type.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSingleImageTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeListModel implements QdNetworkRequest.ResultCallback {

    /**
     * Set by requestData and passed back in every listener callback, so callers can tell which
     * request a result belongs to.
     */
    private int requestType;
    private GoldListener listener;
    private QdNetworkRequest requestClient;

    /**
     * Static, so it is shared by all instances and keeps its last parsed value when a response has
     * no type-1 entry; onSuccess reports whatever value it holds.
     */
    private static int residueTime;

    public HomeListModel(GoldListener listener) {
        this.listener = listener;
        this.requestClient = new QdNetworkRequest();
    }
    /**
     * Returns null when the input is empty or has no non-empty "list" field. Otherwise it returns
     * the rows built so far, even if parsing fails partway, because the list is allocated before
     * parsing and the catch falls through to return it. For example, if the third element is not a
     * JSON object, the first two rows are still returned, and malformed top-level JSON gives an
     * empty list rather than null.
     */
    public static List<Object> parseHomeList(String jsonList) {
        if (TextUtils.isEmpty(jsonList)) {
            return null;
        }
        List<Object> result = null;
        try {
            result = new ArrayList<>();
            JSONObject resultJson = new JSONObject(jsonList);
            // When "list" holds a JSON array, optString returns its JSON text, which Gson parses
            // again below; a non-array value makes getAsJsonArray throw and ends parsing.
            String jsonData = resultJson.optString("list", "");
            if (TextUtils.isEmpty(jsonData)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray mainArray = parser.parse(jsonData).getAsJsonArray();
            for (int i = 0; i < mainArray.size(); i++) {
                // A non-object element makes getAsJsonObject throw, which ends the whole loop
                // through the catch rather than skipping just that element.
                JsonObject object = mainArray.get(i).getAsJsonObject();
                if (object == null || object.isJsonNull()) {
                    continue;
                }
                // Elements without a "type" are skipped; type numbers not listed in the switch
                // match no case and add nothing.
                if (object.get("type") == null) {
                    continue;
                }
                int type = object.get("type").getAsInt();
                LogUtils.logError("HomeNetSpeedModel", "type = " + type);
                switch (type) {
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(object, HomeImageTask.class);
                        if (imageTask != null) {
                            result.add(imageTask);
                        }
                        break;
                    case 19:
                        HomeToolImageTask imageToolTask = gson.fromJson(object, HomeToolImageTask.class);
                        if (imageToolTask != null) {
                            result.add(imageToolTask);
                        }
                        break;
                    case 21:
                        HomeSingleImageTask singleImageTask = gson.fromJson(object, HomeSingleImageTask.class);
                        if (singleImageTask != null) {
                            result.add(singleImageTask);
                        }
                        break;
                    //用户信息
                    case 1:
                        // Only an entry with a non-null data object is added, and only then are
                        // the user values cached and residueTime updated.
                        HomeMainUserInfo mainData = gson.fromJson(object, HomeMainUserInfo.class);
                        if (mainData != null && mainData.getData() != null) {
                            result.add(mainData);
                            HomeMainUserDataBean dataBean = mainData.getData();
                            residueTime = dataBean.getResiduetime();
                            boolean isOldUser = dataBean.isOldUser();
                            Hawk.put("KEY_IS_OLD_USER", isOldUser);
                            LogUtils.logError("HomeNetSpeedModel", "AdCodeUtils isOldUser = " +
                                    isOldUser);
                            // Gold is stored as a string, for example 250 becomes "250".
                            Hawk.put("KEY_USER_GOLD", dataBean.getGold() + "");
                            SpUtils.getInstance(AppApplication.getContext()).put("myname",
                                    dataBean.getNickname());
                            // Unless DailyRecordUtils reports today done for 36, the stored step
                            // count is reset to AppApplication.initStep before being read back, so
                            // on such a day the row shows initStep.
                            if (!DailyRecordUtils.isTodayDone(36)) {
                                Hawk.put("KEY_XXL_STEP",
                                        AppApplication.initStep);
                            }
                            int totalStep = (int) Hawk.get("KEY_XXL_STEP",
                                    AppApplication.initStep);
                            // Today's date is stamped each time a user entry is parsed, whether or
                            // not the step value was reset.
                            Hawk.put("KEY_XXL_STEP_DATE", DailyRecordUtils.getTodayDate());
                            mainData.setStepSum(totalStep);
                        }

                        break;
                    //分割
                    case 6:
                        HomeMeDivider smallDivider = gson.fromJson(object, HomeMeDivider.class);
                        if (smallDivider != null) {
                            result.add(smallDivider);
                        }
                        break;

                    case 9:
                    // Types 9 and 16 share one bean class.
                    case 16:
                        HomeLotteryTask homeLotteryTask = gson.fromJson(object, HomeLotteryTask.class);
                        if (homeLotteryTask != null) {
                            result.add(homeLotteryTask);
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle homeTaskCategoryTitle = gson.fromJson(object, HomeTaskCategoryTitle.class);
                        if (homeTaskCategoryTitle != null) {
                            result.add(homeTaskCategoryTitle);
                        }
                        break;
                    case 12:
                        // Type 12 adds a new HomeWifi without reading the element's other fields;
                        // type 20 below does the same with MainWiFiListItem.
                        HomeWifi homeWifi = new HomeWifi();
                        result.add(homeWifi);
                        break;
                    case 4:
                        // A type-4 entry is flattened: each of its list items becomes its own row,
                        // and the HomeTask itself is not added.
                        HomeTask normalTask = gson.fromJson(object, HomeTask.class);
                        if (normalTask != null && normalTask.getData() != null && normalTask.getData().getList() != null && !normalTask.getData().getList().isEmpty()) {
                            int normalSum = normalTask.getData().getList().size();
                            // The divider is hidden on the last item of the server list, even if
                            // that item is dropped below because its app is installed.
                            HomeTask.DataBean.ListBean listBean = normalTask.getData().getList().get(normalSum - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }
                            if(normalTask.getData()!=null&&normalTask.getData().getList()!=null){
                                for (int j = 0; j < normalTask.getData().getList().size(); j++) {
                                    listBean = normalTask.getData().getList().get(j);
                                    if (listBean != null) {
                                        String pkg = listBean.getApkPackagename();
                                        // Items are kept only when they have no package name or
                                        // the package is not installed on the device.
                                        if (TextUtils.isEmpty(pkg) || !AppLaunchUtils.isAppInstalled(
                                                AppApplication.getContext(), pkg)) {
                                            // First and last flags come from the item's index in
                                            // the server list, counted before installed apps are
                                            // dropped.
                                            if (j == 0) {
                                                listBean.setFirst(true);
                                            } else {
                                                listBean.setFirst(false);
                                            }
                                            if (j == normalTask.getData().getList().size() - 1) {
                                                listBean.setLast(true);
                                            } else {
                                                listBean.setLast(false);
                                            }
                                            result.add(listBean);
                                        }
                                    }
                                }
                            }

                        }
                        break;
                    case 15:
                        VideoTaskInfo videoTaskInfo = gson.fromJson(object, VideoTaskInfo.class);
                        if (videoTaskInfo != null) {
                            result.add(videoTaskInfo);
                        }
                        break;
                    case 20:
                        MainWiFiListItem mainWiFiListItem = new MainWiFiListItem();
                        result.add(mainWiFiListItem);
                        break;
                    case 17:
                        ATMTaskInfo atmTaskInfo = gson.fromJson(object, ATMTaskInfo.class);
                        if (atmTaskInfo != null) {
                            result.add(atmTaskInfo);
                        }
                        break;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void cancelRequest() {
        if (requestClient != null) {
            requestClient.cancelAll();
        }
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }

    @Override
    public void onSuccess(Object data, int errorCode, String message) {
        // A null response produces no listener callback at all.
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        // The response object is turned back into JSON text so parseHomeList can read its "list"
        // field.
        String jsonList = gson.toJson(data);
        if (listener != null) {
            listener.onListLoaded(parseHomeList(jsonList), requestType);
            // Called after onListLoaded, so residueTime already reflects any user entry in this
            // response.
            listener.onResidueTimeLoaded(residueTime, requestType);
        }
    }

    @Override
    public void onFailure2(boolean serverFailure, int errorCode, String message) {
        if (listener != null) {
            // Only the message and requestType reach the listener; serverFailure and errorCode are
            // not passed on.
            listener.onRequestError(message, requestType);
        }
    }

    public void requestData(String strUrl, int requestType) {
        this.requestType = requestType;
        if (requestClient != null) {
            // This object is passed as the callback, so results arrive in onSuccess or onFailure2
            // here.
            requestClient.postQueryWithPair(strUrl, "1", this);
        }
    }
}

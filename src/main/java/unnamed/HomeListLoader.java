/*
 * Requests the home feed and turns its JSON into a mixed list of row beans for up to two
 * receivers. requestData stores the request code and posts the request with this loader as the
 * callback. onSuccess converts the result back to JSON with Gson, parses it with parseHomeList,
 * and gives each non-null receiver the list and the remaining time; onFailure2 forwards the error
 * message. Parsing has side effects: residueTime is static and shared by all instances, and the
 * user's gold is stored in Hawk. requestId keeps only the latest code, so overlapping requests all
 * report the last one issued.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeListLoader implements QdNetworkRequest.ResultCallback {

    private QdNetworkRequest netRequest;
    private RechargeGoldCallback dataListener;
    /**
     * Overwritten by every requestData call. Callbacks report this value, not necessarily the code
     * of the request that produced the response.
     */
    private int requestId;
    /**
     * Static, and written only when a type-1 row is parsed, so a response without that row keeps
     * the earlier value.
     */
    private static int residueTime;

    private HomeNetSpeedPresenter listener;

    public HomeListLoader(HomeNetSpeedPresenter listener, RechargeGoldCallback dataListener) {
        this.listener = listener;
        this.dataListener = dataListener;
        netRequest = new QdNetworkRequest();
    }

    public void cancelRequest() {
        if (netRequest != null) {
            netRequest.cancelAll();
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode, String rawUrl) {
        // A null result is dropped: neither receiver is told of success or failure.
        if (result == null) return;
        // The deserialised result is turned back into a JSON string because parseHomeList works on
        // text.
        String responseData = new Gson().toJson(result);
        if (listener != null) {
            // Each receiver gets its own parse, so the two lists hold separate bean objects.
            // notifyTimer runs after parsing and so sees residueTime as set by this response, or
            // the previous value if it had none.
            listener.onDataLoaded(parseHomeList(responseData), requestId);
            listener.notifyTimer(residueTime, requestId);
        }
        if (dataListener != null) {
            dataListener.onListLoaded(parseHomeList(responseData), requestId);
            dataListener.notifyTimer(residueTime, requestId);
        }
    }

    @Override
    public void onFailure2(boolean is404, int httpCode, String detailMessage) {
        if (listener != null) {
            listener.showError(detailMessage, requestId);
        }
        if (dataListener != null) {
            dataListener.onListFailed(detailMessage, requestId);
        }
    }

    public void requestData(String url, int requestCode) {
        this.requestId = requestCode;
        if (netRequest != null) {
            // Sends url with the fixed argument "1" and registers this loader as the callback for
            // onSuccess or onFailure2.
            netRequest.postQueryPair(url, "1", this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    /**
     * Returns null when the response is empty or its "list" field is missing or empty. If parsing
     * throws part-way, it returns the rows added so far, which may be none. Otherwise it returns
     * one or more rows per recognised entry in server order, and unknown types add nothing.
     */
    public static List<Object> parseHomeList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        List<Object> list = null;
        try {
            list = new ArrayList<>();
            JSONObject dataObject = new JSONObject(response);
            String data = dataObject.optString("list", "");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser(); //创建JSON解析器
            JsonArray array = parser.parse(data).getAsJsonArray(); //将String转成JsonArray
            for (int i = 0; i < array.size(); i++) {
                JsonElement je = array.get(i);
                JsonObject jsonObject = je.getAsJsonObject();
                // Entries without "type" are skipped. An element that is not an object makes
                // getAsJsonObject throw, which ends the loop with the rows gathered so far.
                if (jsonObject == null || jsonObject.isJsonNull() || jsonObject.get("type") == null) {
                    continue;
                }
                int type = jsonObject.get("type").getAsInt();
                LogUtils.logError("HomeBatteryChangeModel", "type = " + type);

                switch (type) {
                    case 1:
                        // The user info row is added only when it has data. It also sets
                        // residueTime and stores gold as a string under KEY_USER_GOLD. A sign-in
                        // row follows it when signing is unfinished and daily_gold has entries.
                        HomeMainUserInfo mainUserInfo = gson.fromJson(jsonObject, HomeMainUserInfo.class);
                        if (mainUserInfo != null && mainUserInfo.getData() != null) {
                            list.add(mainUserInfo);
                            HomeMainUserDataBean userDataBean = mainUserInfo.getData();
                            residueTime = userDataBean.getResiduetime();
                            Hawk.put("KEY_USER_GOLD", userDataBean.getGold() + "");
                            if (!userDataBean.isSigned_finish() && userDataBean.getDaily_gold() != null && !userDataBean.getDaily_gold().isEmpty()) {
                                HomeSignTask signTask = new HomeSignTask();
                                signTask.setSign_title(userDataBean.getSign_title());
                                signTask.setSign_hot(userDataBean.getSign_hot());
                                signTask.setList(userDataBean.getDaily_gold());
                                list.add(signTask);
                            }
                        }
                        break;
                    case 12:
                        // Type 12 has no payload and becomes an empty HomeWifi placeholder row.
                        list.add(new HomeWifi());
                        break;
                    case 4:
                        HomeTask homeTask = gson.fromJson(jsonObject, HomeTask.class);
                        // A task group is flattened into separate rows instead of being added as
                        // one item.
                        if (homeTask != null && homeTask.getData() != null && homeTask.getData().getList() != null && !homeTask.getData().getList().isEmpty()) {
                            int lineNumber = homeTask.getData().getList().size();
                            // The last server entry is marked to hide its divider, even if it is
                            // later left out as installed.
                            HomeTask.DataBean.ListBean listBean = homeTask.getData().getList().get(lineNumber - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }
                            if (homeTask.getData() != null && homeTask.getData().getList() != null) {
                                List<HomeTask.DataBean.ListBean> taskList = new ArrayList<>();
                                for (int j = 0; j < homeTask.getData().getList().size(); j++) {
                                    HomeTask.DataBean.ListBean mListBean = homeTask.getData().getList().get(j);
                                    if (mListBean != null) {
                                        String pkgName = mListBean.getApkPackagename();
                                        // Entries whose package is installed on the device are
                                        // left out. Entries without a package name are always
                                        // kept.
                                        if (!TextUtils.isEmpty(pkgName) && AppLaunchUtils.isAppInstalled(AppApplication.getContext(), pkgName)) {

                                        } else {
                                            // The first and last flags use positions in the full
                                            // server list, so skipped entries take their flag with
                                            // them. For example, with three entries where index 2
                                            // is installed, index 0 is marked first and no kept
                                            // row is marked last.
                                            if (j == 0) {
                                                mListBean.setFirst(true);
                                            }
                                            if (j == (homeTask.getData().getList().size() - 1)) {
                                                mListBean.setLast(true);
                                            }

                                            if (!TextUtils.isEmpty(pkgName)) {
                                                list.add(mListBean);
                                            } else {
                                                list.add(mListBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle categoryTitle = gson.fromJson(jsonObject, HomeTaskCategoryTitle.class);
                        if (categoryTitle != null) {
                            list.add(categoryTitle);
                        }
                        break;
                    case 9:
                        HomeLotteryTask lotteryTask = gson.fromJson(jsonObject, HomeLotteryTask.class);
                        if (lotteryTask != null) {
                            list.add(lotteryTask);
                        }
                        break;
                    // Types 9 and 16 both produce a HomeLotteryTask row.
                    case 16:
                        HomeLotteryTask lotteryTask1 = gson.fromJson(jsonObject, HomeLotteryTask.class);
                        if (lotteryTask1 != null) {
                            list.add(lotteryTask1);
                        }
                        break;
                    case 6:
                        HomeMeDivider homeMeDivider = gson.fromJson(jsonObject, HomeMeDivider.class);
                        if (homeMeDivider != null) {
                            list.add(homeMeDivider);
                        }
                        break;
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(jsonObject, HomeImageTask.class);
                        if (imageTask != null) {
                            list.add(imageTask);
                        }
                        break;
                    case 15:
                        VideoTaskInfo videoTaskInfo = gson.fromJson(jsonObject, VideoTaskInfo.class);
                        if (videoTaskInfo != null) {
                            list.add(videoTaskInfo);
                        }
                        break;
                    // Any other type code adds nothing.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}

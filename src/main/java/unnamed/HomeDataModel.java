/*
 * Requests the home screen list over QdNetworkRequest and turns the reply into typed row objects
 * for HomeNetSpeedPresenter. request stores the type and posts the query. onSuccess re-serializes
 * the reply with Gson, parses it through parseHomeItems, and passes the rows to onDataLoaded and
 * then the user row's residuetime to notifyTimer, while onFailure2 passes the message to
 * showError. Parsing also writes user values to Hawk and SpUtils as a side effect.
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
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeToolImageTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.MainWiFiListItem;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页数据交互类，负责网络请求与JSON解析
 */
public class HomeDataModel implements QdNetworkRequest.ResultCallback {

    /**
     * This field is static, so all instances share it. Only a type 1 item sets it. A response
     * without one keeps the earlier value; onSuccess takes the time from the parsed user row instead.
     */
    private static int residueTime;

    private HomeNetSpeedPresenter callback;
    private QdNetworkRequest httpClient;
    /**
     * Type of the latest request call. Both result callbacks report this value, so a second
     * request made before the first returns changes what the first reports.
     */
    private int requestType;

    /**
     * Each model owns the one QdNetworkRequest made here, which request and cancelRequests use.
     */
    public HomeDataModel(HomeNetSpeedPresenter callback) {
        this.callback = callback;
        this.httpClient = new QdNetworkRequest();
    }

    /**
     * 解析首页列表数据
     */
    public static List<Object> parseHomeItems(String jsonStr) {
        // An empty string returns null, and so does a reply without a non-empty "list"; otherwise
        // rows come back in list order, with zero or more per element.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<Object> result = null;
        // result exists before parsing starts, so an exception, e.g. an array element that is not
        // an object, returns the rows parsed so far instead of
        // null.
        try {
            result = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonStr);
            String listStr = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(listStr)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray listArray = jsonParser.parse(listStr).getAsJsonArray();

            // An element's "type" picks its rows. Unknown types and elements without a type are
            // skipped, 12 and 20 add empty objects without reading the element, and most others
            // map the element straight onto a bean with Gson.
            for (int i = 0; i < listArray.size(); i++) {
                JsonObject itemObj = listArray.get(i).getAsJsonObject();
                if (itemObj == null || itemObj.isJsonNull() || itemObj.get("type") == null) {
                    continue;
                }
                // A type that is not a number throws, and the catch below ends the loop.
                int type = itemObj.get("type").getAsInt();
                LogUtils.logError("HomeNetSpeedModel", "type = " + type);
                // Type 1 adds the user row and stores its values: residuetime in the static field,
                // the old-user flag and the gold as a string in Hawk, and the nickname in SpUtils.
                // A sign-in row follows it only when signing is not finished and daily_gold has
                // entries.
                if (type == 1) {
                    HomeMainUserInfo userInfo = gson.fromJson(itemObj, HomeMainUserInfo.class);
                    if (userInfo != null && userInfo.getData() != null) {
                        result.add(userInfo);

                        HomeMainUserDataBean userData = userInfo.getData();
                        residueTime = userData.getResiduetime();

                        boolean isOldUser = userData.isOldUser();
                        Hawk.put("KEY_IS_OLD_USER", isOldUser);
                        LogUtils.logError("HomeNetSpeedModel", "AdCodeUtils isOldUser = " + isOldUser);

                        Hawk.put("KEY_USER_GOLD", userData.getGold() + "");
                        SpUtils.getInstance(AppApplication.getContext())
                                .put("myname", userData.getNickname());

                        // 签到
                        if (!userData.isSigned_finish() && userData.getDaily_gold() != null && !userData.getDaily_gold().isEmpty()) {
                            HomeSignTask signTask = new HomeSignTask();
                            signTask.setSign_title(userData.getSign_title());
                            signTask.setSign_hot(userData.getSign_hot());
                            signTask.setList(userData.getDaily_gold());
                            result.add(signTask);
                        }
                    }

                } else if (type == 6) {
                    HomeMeDivider homeMeDivider = gson.fromJson(itemObj, HomeMeDivider.class);
                    if (homeMeDivider != null) {
                        result.add(homeMeDivider);
                    }
                } else if (type == 12) {
                    result.add(new HomeWifi());

                } else if (type == 3) {
                    HomeImageTask task = gson.fromJson(itemObj, HomeImageTask.class);
                    if (task != null) {
                        result.add(task);
                    }
                } else if (type == 19) {
                    HomeToolImageTask task = gson.fromJson(itemObj, HomeToolImageTask.class);
                    if (task != null) {
                        result.add(task);
                    }
                } else if (type == 20) {
                    result.add(new MainWiFiListItem());

                } else if (type == 17) {
                    ATMTaskInfo task = gson.fromJson(itemObj, ATMTaskInfo.class);
                    if (task != null) {
                        result.add(task);
                    }

                } else if (type == 15) {
                    VideoTaskInfo task = gson.fromJson(itemObj, VideoTaskInfo.class);
                    if (task != null) {
                        result.add(task);
                    }
                } else if (type == 8) {
                    HomeTaskCategoryTitle task = gson.fromJson(itemObj, HomeTaskCategoryTitle.class);
                    if (task != null) {
                        result.add(task);
                    }
                } else if (type == 9 || type == 16) {
                    HomeLotteryTask task = gson.fromJson(itemObj, HomeLotteryTask.class);
                    if (task != null) {
                        result.add(task);
                    }
                } else if (type == 4) {
                    // Type 4 adds the entries of its list, not the task object itself. The entry
                    // last in the server list is flagged to hide its divider before any filtering;
                    // then each non-null entry is added when its package name is empty or that app
                    // is not installed. For three entries where the second names an installed app,
                    // the first and third are added.
                    HomeTask homeTaskInfo = gson.fromJson(itemObj, HomeTask.class);
                    if (homeTaskInfo != null) {
                        if (homeTaskInfo.getData() != null && homeTaskInfo.getData().getList() != null && !homeTaskInfo.getData().getList().isEmpty()) {
                            int lastItemIndex = homeTaskInfo.getData().getList().size() - 1;

                            HomeTask.DataBean.ListBean lastItem = homeTaskInfo.getData().getList().get(lastItemIndex);
                            if (lastItem != null) {
                                // 将最后一个item hideDivider属性更改为true ，确保任务最后一个item不显示分割条。
                                lastItem.setHideDivider(true);
                            }

                            if (homeTaskInfo.getData() != null && homeTaskInfo.getData().getList() != null) {
                                ArrayList<HomeTask.DataBean.ListBean> hotTaskList = new ArrayList<>();
                                for (int k = 0; k < homeTaskInfo.getData().getList().size(); k++) {
                                    HomeTask.DataBean.ListBean dataBean = homeTaskInfo.getData().getList().get(k);
                                    if (dataBean != null) {
                                        String apkPackagename = dataBean.getApkPackagename();
                                        if (TextUtils.isEmpty(apkPackagename) ||
                                                !AppLaunchUtils.isAppInstalled(AppApplication.getContext(), apkPackagename)) {
                                            if (!TextUtils.isEmpty(apkPackagename)){
                                                result.add(dataBean);
                                            }else {
                                                result.add(dataBean);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                }
            }

        } catch (Exception e) {
            // Any parse error is printed, and the rows built so far are returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Cancels every pending request of this model's client.
     */
    public void cancelRequests() {
        if (httpClient != null) {
            httpClient.cancelAll();
        }
    }

    /**
     * Reserializes data, whatever type it arrives as, to JSON text so parseHomeItems can read it.
     * onDataLoaded is called even when items is null; notifyTimer follows only when the first user
     * row has data.
     */
    @Override
    public void onSuccess(Object data, int httpCode, String msg) {
        if (data == null) {
            return;
        }
        String response = new Gson().toJson(data);
        if (callback != null) {
            List<Object> items = parseHomeItems(response);
            HomeMainUserInfo userInfo = null;
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof HomeMainUserInfo) {
                        userInfo = (HomeMainUserInfo) item;
                        break;
                    }
                }
            }
            callback.onDataLoaded(items, requestType);
            if (userInfo != null && userInfo.getData() != null) {
                callback.notifyTimer(userInfo.getData().getResiduetime(), requestType);
            }
        }

    }

    @Override
    public void onFailure2(boolean isRequestHttpSucceed, int httpCode, String msg) {
        if (callback != null) {
            callback.showError(msg, requestType);
        }
    }

    public void onDetach() {

    }


    public void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * The type is stored before posting so the callbacks can report it.
     */
    public void request(String params, int type) {
        requestType = type;
        if (httpClient != null) {
            httpClient.postQueryWithPair(params, "1", this);
        }
    }

}

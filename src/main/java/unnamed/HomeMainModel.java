package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.utils.AppLaunchUtils;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the home list and turns it into typed row objects for the presenter.
 */
public class HomeMainModel implements QdNetworkRequest.ResultCallback {

    private HomeMainPresenter listener;
    private QdNetworkRequest netClient;

    private List<Object> dataList;
    private int pageSize = 2;
    private int page;

    public HomeMainModel(HomeMainPresenter l) {
        this.listener = l;
        netClient = new QdNetworkRequest();
    }

    /**
     * Returns null for empty input or an empty or missing "list". Unknown types are skipped. On a
     * parse exception it returns the rows added before the failure, which may be an empty list.
     */
    public static List<Object> parseHomeList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Object> taskList = null;
        try {
            taskList = new ArrayList<>();
            JSONObject jCode = new JSONObject(json);
            String dataStr = jCode.optString("list", "");
            if (TextUtils.isEmpty(dataStr)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jArray = parser.parse(dataStr).getAsJsonArray();

            for (int i = 0; i < jArray.size(); i++) {
                JsonObject jObj = jArray.get(i).getAsJsonObject();

                // Entries without a "type" are skipped.
                if (jObj == null || jObj.isJsonNull() || jObj.get("type") == null) {
                    continue;
                }

                // 按 type 解析成对应的首页条目
                int type = jObj.get("type").getAsInt();
                // Logs every entry's type at error level.
                LogUtils.logError("HomeMainModel", "type = " + type);
                switch (type) {
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(jObj, HomeImageTask.class);
                        if (imageTask != null) {
                            taskList.add(imageTask);
                        }
                        break;
                    case 4:
                        HomeTask task = gson.fromJson(jObj, HomeTask.class);
                        // A type-4 entry with no data or a missing or empty list adds nothing.
                        if (task == null || task.getData() == null || task.getData().getList() == null
                                || task.getData().getList().isEmpty()) {
                            break;
                        }
                        int size = task.getData().getList().size();
                        // Marks the last entry so that its row draws no divider.
                        HomeTask.DataBean.ListBean listBean = (HomeTask.DataBean.ListBean) task.getData().getList().get(size - 1);
                        if (listBean != null) {
                            listBean.setHideDivider(true);
                        }

                        // Type-4 entries are added one by one to the top-level list, not as a
                        // single HomeTask. Entries whose package is installed are dropped; entries
                        // with no package are kept.
                        if(task != null && task.getData() != null
                                && task.getData().getList() != null){
                            List<HomeTask.DataBean.ListBean> newList = new ArrayList<>();
                            for(int k = 0; k < task.getData().getList().size(); k++){
                                HomeTask.DataBean.ListBean listBean1 = (HomeTask.DataBean.ListBean) task.getData().getList().get(k);
                                if(listBean1 != null){
                                    String packageName = listBean1.getApkPackagename();
                                    if(TextUtils.isEmpty(packageName) || !AppLaunchUtils.isAppInstalled(AppApplication.getContext(), packageName)){
                                        if(!TextUtils.isEmpty(packageName)){
                                            taskList.add(listBean1);
                                        } else {
                                            taskList.add(listBean1);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 6:
                        HomeMeDivider meDivider = gson.fromJson(jObj, HomeMeDivider.class);
                        if (meDivider != null) {
                            taskList.add(meDivider);
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle categoryTitle = gson.fromJson(jObj, HomeTaskCategoryTitle.class);
                        if (categoryTitle != null) {
                            taskList.add(categoryTitle);
                        }
                        break;
                    case 9:
                        HomeLotteryTask lotteryTask = gson.fromJson(jObj, HomeLotteryTask.class);
                        if (lotteryTask != null) {
                            taskList.add(lotteryTask);
                        }
                        break;

                    case 12:
                        // Type 12 ignores its payload and adds an empty HomeWifi row.
                        taskList.add(new HomeWifi());
                        break;

                    case 13:
                        HomeImageAdTask imageAdTask = gson.fromJson(jObj, HomeImageAdTask.class);
                        if (imageAdTask != null) {
                            taskList.add(imageAdTask);
                        }
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskList;
    }


    @Override
    public void onSuccess(Object anObject, int code, String msg) {
        // A null response returns without calling the listener.
        if (anObject == null) {
            return;
        }
        // The response object is serialized back to JSON so that parseHomeList() can parse it.
        // dataList may end up null.
        String strData = new Gson().toJson(anObject);
        dataList = parseHomeList(strData);
        if(listener != null) {
            // page is the value stored by the most recent load() call.
            listener.onTaskListSuccess(dataList, page);
        }
    }

    @Override
    public void onFailure2(boolean msg2Toast, int code, String msg) {
        if (listener != null) {
            listener.onTaskListFailure(msg, page);
        }
    }


    /**
     * A pageSize of 1 posts by code; any other value posts a query by alias. page and pageSize are
     * kept for the callbacks.
     */
    public void load(String method, String params, int page, int pageSize) {
        this.pageSize = pageSize;
        this.page = page;
        if(netClient != null){
            if(pageSize == 1){
                netClient.postByCode(method, params, this);
            } else {
                netClient.postQueryByAlias(method, params, this);
            }
        }
    }
}

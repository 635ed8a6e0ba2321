/*
 * Requests a list by profile alias, turns the response into typed beans, caches the raw JSON in
 * Hawk under "KEY_FUN_CACHE_DATA" and passes the list to DataCallback3. parseTextList is static
 * and takes a string, so cached text can be parsed the same way.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiSafeBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TextListModel implements QdNetworkRequest.ResultCallback {
    private DataCallback3 callback;
    private QdNetworkRequest netClient;

    private List<Object> items;

    public TextListModel(DataCallback3 callback) {
        this.callback = callback;
        this.netClient = new QdNetworkRequest();
    }

    public void requestList(String alias) {
        if(netClient != null) {
            netClient.getByProfile(alias, this);
        }
    }

    public static List<Object> parseTextList(String loadData) {
        // Empty input, or a missing or empty "list", returns null; otherwise the result is a list,
        // which may be empty.
        if(TextUtils.isEmpty(loadData)) return null;

        List<Object> items = null;

        try {
            items = new ArrayList<>();
            JSONObject object = new JSONObject(loadData);

            String list = object.optString("list", "");
            if(TextUtils.isEmpty(list)) {
                return null;
            }

            Gson gson = new Gson();
            JsonParser parser =  new JsonParser();

            // optString gives the array's text, which Gson's parser reads back into a JsonArray.
            JsonArray itemsArray = parser.parse(list).getAsJsonArray();
            for (int i = 0; i < itemsArray.size(); ++i) {
                JsonObject itemObj = itemsArray.get(i).getAsJsonObject();
                if(itemObj == null || itemObj.isJsonNull()) continue;

                if(itemObj.get("position") == null) continue;

                int itemPosition = itemObj.get("position").getAsInt();
                LogUtils.logError("MarketTextModel", "position = " + itemPosition);
                // Positions 1 and 3 become WiFiTextBean, 2 becomes WiFiSafeBean and 4 becomes
                // WiFiFreeBean; other positions, and items with no position, are skipped.
                switch (itemPosition) {
                    case 3:
                    case 1:
                        items.add(gson.fromJson(itemObj, WiFiTextBean.class));
                        break;
                    case 2:
                        items.add(gson.fromJson(itemObj, WiFiSafeBean.class));
                        break;
                    case 4:
                        items.add(gson.fromJson(itemObj, WiFiFreeBean.class));
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the items parsed so far are still returned: if the
            // third element is not an object, the first two come back.
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onSuccess(Object data, int code, String otherInfo) {
        if(data == null) return;
        Gson gson = new Gson();
        // The response is turned back into JSON text, then parsed and cached, even when parsing
        // yields null.
        String dataStr = gson.toJson(data);
        items = parseTextList(dataStr);

        Hawk.put("KEY_FUN_CACHE_DATA", dataStr);

        if(callback != null) {
            callback.onSuccess(items, code);
        }
    }

    @Override
    public void onFailure2(boolean mayBeLogUserOff, int code, String msg){
        if(callback != null) {
            callback.onFailure(msg, code);
        }
    }
}

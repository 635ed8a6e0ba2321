package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

/**
 * Reports an ad's show ("1"), click ("2") or close ("3") to the server for the current user: the
 * ad's id, its network (big type), its kind (small type), the event, the page or scene (module
 * type) and its eCPM. The request id is logged only, as the report carries no field for it.
 */
public class AdEventReporter implements QdNetworkRequest.ResultCallback {
    private static final String TAG = "AdEventReporter";
    private QdNetworkRequest netClient = new QdNetworkRequest();

    public void report(String aid, String bigType, String smallType, String eventType, String ecpm,
                       String moduleType, String requestId) {
        report(aid, bigType, smallType, eventType, "", moduleType, "", ecpm, requestId);
    }

    /**
     * btnType tells whether the page offered a doubling, result is sent as the click type.
     */
    public void report(String aid, String bigType, String smallType, String eventType, String btnType,
                       String moduleType, String result, String ecpm, String requestId) {
        LogUtils.logDebug(TAG, "report aid = " + aid + " event = " + eventType + " requestId = " + requestId);
        netClient.postEightFields(UidManager.getInstance().getUid(), aid, bigType, smallType, eventType,
                btnType, moduleType, result, this, ecpm);
    }

    @Override
    public void onSuccess(Object result, int status, String msg) {
        LogUtils.logDebug(TAG, "report status = " + status);
    }

    @Override
    public void onFailure2(boolean isDataError, int status, String msg) {
        LogUtils.logError(TAG, "report failed status = " + status + " msg = " + msg);
    }
}

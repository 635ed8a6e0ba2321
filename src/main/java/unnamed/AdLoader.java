/*
 * load fetches the slot's ad through QdNetworkRequest.getByCode and passes either the ad or the
 * error to the listener. reportExposure and reportClick send a background GET through a separate
 * OkHttpClient. They tell the listener onAdShow or onAdClick as soon as the request is queued,
 * without waiting for the server's answer. The listener may be null, and each call to it checks
 * for that first.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.TAAdBean;
import com.garrilix.wifi.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the exchange ad of an ad slot from the server and sends its exposure and click reports
 * (GET of the report URLs the ad came with). Results go to the AdListener2.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private AdListener2 listener;
    private QdNetworkRequest netClient = new QdNetworkRequest();
    private OkHttpClient reportClient = new OkHttpClient();

    public AdLoader(AdListener2 listener) {
        this.listener = listener;
    }

    /**
     * cid comes back to the listener as the showId of onAdLoaded, so the caller can match an ad to
     * its slot.
     */
    public void load(final String cid) {
        netClient.getByCode(cid, new QdNetworkRequest.ResultCallback<TAAdBean>() {
            @Override
            public void onSuccess(TAAdBean result, int status, String msg) {
                if (listener != null) {
                    listener.onAdLoaded(result, cid);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                LogUtils.logError(TAG, "load failed status = " + status + " msg = " + msg);
                if (listener != null) {
                    // The listener takes the message first and the status second, the reverse of
                    // the order this callback receives them in.
                    listener.onAdError(msg, status);
                }
            }
        });
    }

    public void reportExposure(String url) {
        // onAdShow fires only when report accepted the URL and queued the GET, so a malformed URL
        // sends no report and no show event.
        if (report(url) && listener != null) {
            listener.onAdShow();
        }
    }

    public void reportClick(String url) {
        if (report(url) && listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Sends the report in the background; false when the URL is not a valid one.
     */
    private boolean report(final String url) {
        Request request;
        try {
            // OkHttp rejects a URL it cannot parse as http or https by throwing
            // IllegalArgumentException, and that case is turned into false here.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogUtils.logError(TAG, "bad report url " + url);
            return false;
        }
        reportClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, because the listener was already told when the
                // request was queued.
                LogUtils.logError(TAG, "report failed " + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.logDebug(TAG, "report " + url + " status = " + response.code());
                // The body is never read, and closing the response hands its connection back to
                // the client's pool.
                response.close();
            }
        });
        return true;
    }
}

/*
 * Rewrites successful HTTP responses whose JSON has a "result" holding "server_token" and "data":
 * the data is decrypted with that token and put back as the result object. Other successful bodies
 * are re-emitted with unchanged content, because reading them consumes the original stream.
 * Non-successful responses pass through untouched. If parsing or decryption throws, the raw text
 * that was read is restored as the body.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.garrilix.net.ApiClient;
import com.garrilix.wifi.utils.LogUtils;

/**
 * 功能详情:自定义解密拦截器
 */
public class ResponseDecryptInterceptor implements Interceptor {

    private static final String TAG = ApiClient.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //执行请求 获得响应
        Response response = chain.proceed(request);
        if (ApiClient.isSuccessful(response)) {

            if (response.body() != null) {
                String rawBody = null;
                try {
                    // string() consumes the body, so from here a new ResponseBody must be attached
                    // on every path.
                    rawBody = response.body().string();
                    JSONObject jsonObject = new JSONObject(rawBody);
                    // optString also returns a nested object as its JSON text, which the next
                    // lines parse again. A result that is not JSON text throws and falls back to
                    // the raw body. E.g. {"result":{"server_token":"t","data":"d"}} becomes
                    // {"result":<decrypted object>}.
                    String result = jsonObject.optString("result", "");
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject results = new JSONObject(result);
                        String key = results.optString("server_token", "");
                        String encodInfo = results.optString("data", "");
                        if (!TextUtils.isEmpty(encodInfo) && !TextUtils.isEmpty(key)) {
                            String info = CryptoUtils.decryptData(encodInfo, key);
                            // An empty decryption leaves the result as it was. The decrypted text
                            // must itself be a JSON object, or the catch restores the raw body.
                            if (!TextUtils.isEmpty(info)) {
                                jsonObject.put("result", new JSONObject(info));
                            }
                        }
                    }
                    String strBody = jsonObject.toString();
                    ResponseBody body = ResponseBody.create(response.body().contentType(), strBody);
                    LogUtils.logError(TAG, "Bbza strBody" + strBody);
                    response = response.newBuilder().body(body).build();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(TAG, "phase raw data: failed =" + e.getMessage());
                    if (rawBody != null) {
                        ResponseBody rawResponseBody = ResponseBody.create(response.body().contentType(), rawBody);
                        response = response.newBuilder().body(rawResponseBody).build();
                    }
                }
            }
        }
        return response;
    }
}

/*
 * OkHttp interceptor that asks every request for gzip. For a successful response marked gzip, it
 * unzips the body as UTF-8 and passes on a plain-text body. On the way it reads the JSON code
 * field, and 11003 clears the stored uid.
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
import com.garrilix.wifi.utils.GzipUtils;
import com.garrilix.wifi.utils.UidManager;

public class GzipInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept-Encoding", "gzip")
                .build();
        Response originResponse = chain.proceed(request);
        if (ApiClient.isSuccessful(originResponse) && originResponse.body() != null) {
            String encoding = originResponse.header("Content-Encoding");
            if ("gzip".equalsIgnoreCase(encoding)) {
                // Reading the bytes consumes the original body, so each path below must build a
                // new body from raw or result.
                byte[] raw = originResponse.body().bytes();
                String result = GzipUtils.unGzip(raw, "UTF-8");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The default of 1 means a missing code never clears the uid.
                        int code = json.optInt("code", 1);
                        if (code == 11003) {
                            UidManager.getInstance().clearUid();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ResponseBody body = ResponseBody.create(originResponse.body().contentType(), result);
                    return originResponse.newBuilder()
                            .body(body)
                            .removeHeader("Content-Encoding")
                            .build();
                }
                // When unzipping gives an empty string, the raw bytes are put back and the gzip
                // header is kept.
                return originResponse.newBuilder()
                        .body(ResponseBody.create(originResponse.body().contentType(), raw))
                        .build();
            }
        }
        return originResponse;
    }
}

/*
 * Links a WeChat account to the app user through the WeChat OAuth flow. startWechatAuth sends an
 * authorization request through the SDK; the code WeChat returns must then be passed to
 * requestAccessToken, which exchanges it for an openid and access token, then fetchUserInfo loads
 * the profile and bindWechatAccount sends it to the server through WechatBindPresenter. HTTP
 * replies arrive on OkHttp worker threads, and each is moved to the main thread before touching
 * callbacks or toasts. Results reach the WeChatBindCallback, which may be null and is checked
 * before each use.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.WechatBean;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatBindPresenter {
    private String logTag = "BindWxPresenter";
    /**
     * Created lazily by startWechatAuth on first use.
     */
    private IWXAPI wxApi;
    /**
     * Must be an Activity when non-null, since isActivityFinished casts it.
     */
    private Context context;
    private WeChatBindCallback callback;

    public WeChatBindPresenter(Context context, WeChatBindCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void bindWechatAccount(final WechatBean wechatBean) {
        WechatBindPresenter wechatBindPresenter = new WechatBindPresenter(new ResultCallback2() {
            // A call to onSuccess is reported to the callback as a bind error; the success path
            // runs from onFailure with code 200.
            @Override
            public void onSuccess(String json) {
                if (callback != null) {
                    callback.onBindError("绑定失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 200) {
                    // When the activity is finishing or destroyed, the toast, the callback and the
                    // stored profile fields are all skipped.
                    if (isActivityFinished()) {
                        return;
                    }
                    ToastUtils.showLong("绑定成功！");
                    if (callback != null) {
                        callback.onBindSuccess(wechatBean);
                    }
                    WechatBean bean = wechatBean;
                    if (bean != null) {
                        // A non-empty avatar URL is stored through setToken and a non-empty
                        // nickname through setPhone; empty values leave the stored ones untouched.
                        String headimgurl = wechatBean.getHeadimgurl();
                        if (!TextUtils.isEmpty(headimgurl)) {
                            UidManager.getInstance().setToken(headimgurl);
                        }
                        String nickname = wechatBean.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            UidManager.getInstance().setPhone(nickname);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onBindError("绑定失败，请稍后再试！");
                    }
                }
            }
        });
        // The bind request carries AppApplication's cached value together with the profile.
        wechatBindPresenter.bindWechat(AppApplication.getCachedValue(), wechatBean);
    }

    private boolean isActivityFinished() {
        // Also true for a null context, so callers then skip UI work; a non-Activity context would
        // throw ClassCastException.
        return context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
    }


    private OkHttpClient createHttpClient() {
        // A new client is built for each request, and its interceptor adds the same JSON and
        // keep-alive headers to every call.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Accept-Encoding", "gzip, deflate")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", ":application/json")
                                .build());
                    }
                })
                .build();

        return mOkHttpClient;

    }


    private void initWxApi() {
        // Creates the SDK handle and registers the app id with WeChat before any request is sent.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void fetchUserInfo(String openId, String accessToken) {
        OkHttpClient mOkHttpClient = createHttpClient();

        String getUrl = UrlConfig.localize("https://api.weixin.qq.com/sns/userinfo");
        // The query asks for the profile in Chinese, using the token and openid from
        // requestAccessToken.
        String params = "?lang=zh_CN&access_token=" + accessToken + "&openid=" + openId;
        getUrl += params;
        final Request request = new Request.Builder().url(getUrl).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // A network failure here only shows a toast; the callback is not called.
            @Override
            public void onFailure(Call call, IOException e) {

                ThreadUtils.runOnMainThread(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityFinished()) {
                            return;
                        }
                        ToastUtils.showShort("网络连接失败，请重试...");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, because OkHttp lets it be read only once
                // and the read blocks.
                String res = response.body().string();
                final String responseStr = new String(res.getBytes("UTF-8"), "UTF-8");
                ThreadUtils.runOnMainThread(new DelayedTask() {
                    @Override
                    public void run() {
                        Log.d(logTag, "responseStr getThirdPartBindInfo =" + responseStr);
                        Gson gson = new Gson();
                        WechatBean wechatUserInfo = gson.fromJson(responseStr, WechatBean.class
                        );
                        // Gson returns null for an empty body, so nothing further happens and no
                        // callback fires.
                        if (wechatUserInfo == null) {

                            return;
                        }
                        bindWechatAccount(wechatUserInfo);
                    }
                });
            }
        });
    }

    //发起微信授权请求
    public void startWechatAuth(String token) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns the state unchanged with the auth result; here it is a fixed prefix plus
        // the token.
        req.state = "wechat_sdk_bind_" + token;
        if (wxApi == null) {
            initWxApi();
        }
        wxApi.sendReq(req);
        // Set only after the request has been handed to the SDK.
        AppApplication.skipNextSplash = true;
    }

    //用 code 请求 access_token 和 openid
    public void requestAccessToken(String code) {
        OkHttpClient mOkHttpClient = createHttpClient();

        String getUrl = UrlConfig.localize("https://api.weixin.qq.com/sns/oauth2/access_token");
        // The query carries the app id, the app secret, the one-time code and the
        // authorization_code grant type.
        String params = "?appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                "&code=" + code + "&grant_type=authorization_code";
        getUrl += params;
        final Request request = new Request.Builder().url(getUrl).get().build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // Unlike in fetchUserInfo, a network failure here reaches the callback as an error, on
            // the main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "网络连接失败，请重试...");
                ThreadUtils.runOnMainThread(new DelayedTask() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBindError("网络连接失败，请重试...");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                final String responseStr = new String(res.getBytes("UTF-8"), "UTF-8");
                ThreadUtils.runOnMainThread(new DelayedTask() {
                    @Override
                    public void run() {
                        Log.d(logTag, "responseStr getWeiXinInfo received");

                        try {
                            JSONObject json = new JSONObject(responseStr);
                            // getString throws JSONException when a key is missing, so a reply
                            // without openid or access_token ends in onBindError.
                            String openId = json.getString("openid");
                            String accessToken = json.getString("access_token");
                            // Starts the second request from the main thread; enqueue keeps the
                            // network work off this thread.
                            fetchUserInfo(openId, accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onBindError("绑定失败，请稍后再试！");
                            }
                        }
                    }
                });
            }
        });
    }

}

package com.garrilix.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the ApiService endpoints so that each call reports back through one ResultCallback. Each
 * instance keeps its own set of pending calls, so cancelAll only affects calls started through
 * that instance.
 */
public class QdNetworkRequest {

    // Pending calls and their callbacks; a callback is taken out once its call completes.
    private Map<Call<QdResponse>, ResultCallback> activeCalls = new HashMap<>();

    /**
     * Delivers the body's result unchanged and uses the body's msg as the failure text. The five
     * postQuery* and postByCode methods use this path, so they never fall back to data or parse
     * msg out of the result.
     */
    private void enqueueBasic(Call<QdResponse> call, ResultCallback callback) {
        // The callback is registered before enqueue. A response that arrives immediately then
        // finds it, instead of being dropped as if cancelAll had run.
        synchronized (activeCalls) {
            activeCalls.put(call, callback);
        }
        // Each call ends in exactly one of onResponse or onFailure. takeCallback removes the entry
        // there, so a callback fires at most once per call.
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onResponse(@NonNull Call<QdResponse> call,
                                   @NonNull Response<QdResponse>
                                           response) {
                // A null here means cancelAll already cleared the map, so the caller hears nothing
                // about this call.
                ResultCallback cb = takeCallback(call);
                if (cb == null) {
                    return;
                }
                // An HTTP success with no body is reported as a transport-level failure, the same
                // as a non-2xx status.
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse body = response.body();
                    if (body.isSuccess()) {
                        cb.onSuccess(body.getResult(), body.getStatus(), body.getMsg());
                    } else {
                        // isDataError is true only in this branch, where the server answered
                        // properly but marked the request unsuccessful. status and msg come from
                        // the body, not from HTTP.
                        cb.onFailure2(true, body.getStatus(), body.getMsg());
                    }
                } else {
                    // For HTTP errors, status is the HTTP code, for example 404 or 500, and msg is
                    // the HTTP reason phrase. isDataError is false.
                    cb.onFailure2(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<QdResponse> call, @NonNull Throwable t) {
                // Handshake failures get an extra log line. The caller still receives the same
                // generic network error as for any other failure.
                if (t instanceof SSLHandshakeException) {
                    LogUtils.logInfo("QdRequest", "onFailure: 证书验证失败");
                }
                // The entry is removed before the null check so it never lingers in the map. The
                // failure is logged even when nobody is listening anymore.
                ResultCallback cb = takeCallback(call);
                LogUtils.logInfo("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if (cb == null) {
                    return;
                }
                // Transport failures always report status -1 with the localized network_error
                // string. The exception text goes only to the log, never to the caller.
                cb.onFailure2(false, -1, AppApplication.getContext().getString(R.string.network_error));
            }
        });
    }

    // Like enqueueBasic, but falls back to data when result is null and reads the
    // error message from the result JSON when msg is empty.
    private void enqueueWithData(Call call, ResultCallback callback) {
        // The callback is registered before enqueue, for the same reason as in enqueueBasic: an
        // early response must still find it.
        synchronized (activeCalls) {
            activeCalls.put(call, callback);
        }
        call.enqueue(new Callback<QdResponse>() {
            @Override
            public void onResponse(@NonNull Call<QdResponse> call,
                                   @NonNull Response<QdResponse>
                                           response) {
                // A null means the call was dropped by cancelAll, so nothing is delivered.
                ResultCallback cb = takeCallback(call);
                if (cb == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    QdResponse body = response.body();
                    if (body.isSuccess()) {
                        // Endpoints put their payload under either result or data. A null result,
                        // for example {"result":null,"data":[...]}, hands the caller the data
                        // value. An empty but non-null result still wins over data.
                        Object result;
                        if (body.getResult() == null) {
                            result = body.getData();
                        } else {
                            result = body.getResult();
                        }
                        // The caller's ResultCallback is used raw, so result reaches onSuccess as
                        // an Object unchecked. Casting it is left to the callback.
                        cb.onSuccess(result, body.getStatus(), body.getMsg());
                    } else {
                        // The message stays "" when msg is empty and the result holds no readable
                        // "msg" field.
                        String message = "";
                        if (TextUtils.isEmpty(body.getMsg())) {
                            try {
                                // When the result is null, String.valueOf gives "null", which
                                // JSONObject rejects; the exception is swallowed and the message
                                // stays "". If the JSON parses but lacks "msg", optString also
                                // returns "".
                                message = new JSONObject(String.valueOf(body.getResult())).optString("msg");
                            } catch (Exception ignored) {
                            }
                        } else {
                            message = body.getMsg();
                        }
                        // isDataError is true because the server returned a well-formed but
                        // unsuccessful body.
                        cb.onFailure2(true, body.getStatus(), message);
                    }
                } else {
                    // A non-2xx status, or a 2xx with a null body: status is the HTTP code and msg
                    // is the reason phrase.
                    cb.onFailure2(false, response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<QdResponse> call, @NonNull Throwable t) {
                // Logged separately; the caller still gets the generic network error below.
                if (t instanceof SSLHandshakeException) {
                    LogUtils.logInfo("QdRequest", "onFailure: 证书验证失败");
                }
                // Removed before the null check so the map never keeps completed calls. The log
                // line is written even for calls cancelled by cancelAll.
                ResultCallback cb = takeCallback(call);
                LogUtils.logInfo("QdRequest", "onFailure: " + t.getLocalizedMessage());
                if (cb == null) {
                    return;
                }
                // Transport failures report status -1 and isDataError false, whatever the cause.
                cb.onFailure2(false, -1, AppApplication.getContext().getString(R.string.network_error));
            }
        });
    }

    /**
     * The lookup and the removal happen under one lock. If a response and cancelAll race, only one
     * of them sees the callback.
     */
    private ResultCallback takeCallback(Call<QdResponse> call) {
        synchronized (activeCalls) {
            // Returns null if the call was never registered, was already taken, or was cleared by
            // cancelAll.
            return activeCalls.remove(call);
        }
    }

    public void getListWithCount(String type, int uid, @NonNull ResultCallback callback) {
        // The int uid is sent as its decimal text, so 42 becomes "42".
        Map<String, String> params = ApiParams.typeUidParams(type, uid + "");
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getListWithCount(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByKey(String key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(key);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByKey(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByName(String name, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(name);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByName(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByFourFields(String phone_imei, String phone_price, String
            phone_brand_model, String phone_brand_name, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.useTimeParams(phone_imei, phone_price, phone_brand_model, phone_brand_name);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByFourFields(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByPair(String rewardtype, String task_type, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.dayParams(rewardtype, task_type);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByPair(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByRemoteId(String id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(id);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByRemoteId(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    /**
     * The callback is not the last parameter here; keywords comes after it, so callers must pass
     * arguments in exactly this order.
     */
    public void postEightFields(String status, String page, String url, String title, String duration, String from, String extra, String reason, @NonNull ResultCallback callback, String keywords) {
        Map<String, String> params = ApiParams.clickEventParams(status, page, url, title, duration, from, extra, reason, keywords);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postEightFields(
                ApiParams.emptyValue(false, false),
                params);
        // Every post* method that builds its call separately logs the full parameter map at debug
        // level before enqueueing. The request goes out even if logging is off.
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postPair(String pos, String type, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeParams(pos, type);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postPair(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getById(String uid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(uid);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getById(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByTwoFields(String handler, String str, @NonNull ResultCallback
            callback) {
        Map<String, String> params = ApiParams.pageParams(handler, str);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByTwoFields(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postEmpty(@NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.currentUserParams();
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postEmpty(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postSingle(String taskId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidParams(taskId);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postSingle(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postSixFields(String access_token, String leaderId, String task_id, String
            taskEvent, String score, String uniqueId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.submitParams(access_token, leaderId, task_id, taskEvent, score, uniqueId);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postSixFields(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByToken(String access_token, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.userParams(access_token);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByToken(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postFourTokens(String access_token, String withdrawId, String
            withdrawLevel, String device_id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.withdrawParams(access_token, withdrawId, withdrawLevel, device_id);
        ApiService service = ApiClient.getInstance().getService();
        Call call = service.postFourTokens(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByCode(String code, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.adSlotParams(code);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByCode(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByThreeFields(String code, String category, String pagesize, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.questionParams(code, category, pagesize);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByThreeFields(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    /**
     * Unlike most get* methods, this one passes false as the first emptyValue flag, as
     * getByAccount and getByNotePair also do.
     */
    public void getByPairAlt(String category, String day, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.taskIdParams(category, day);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByPairAlt(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void postByName(String name, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams2(name);
        ApiService service = ApiClient.getInstance().getService();
        Call call = service.postByName(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByTriple(String leaderId, String task_id, String taskEvent, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.accountParams(leaderId, task_id, taskEvent);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByTriple(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByIdentity(String hb_key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(hb_key);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByIdentity(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByAccount(String hostname, String processName, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typedParams(hostname, processName);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByAccount(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void postByKey(String key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidParams(key);
        ApiService service = ApiClient.getInstance().getService();
        Call call = service.postByKey(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByUid(String uid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(uid);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByUid(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByOwner(String rewardtype, String hb_key, @NonNull ResultCallback
            callback) {
        Map<String, String> params = ApiParams.goldParams(rewardtype, hb_key);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByOwner(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postQueryPair(String category, String uid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeUidParams(category, uid);
        ApiService service = ApiClient.getInstance().getService();
        // Goes through enqueueBasic, so a null result is passed on as null rather than replaced by
        // data.
        enqueueBasic(service.postQueryPair(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void getByPhone(String phone, String hb_key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.goldParams(phone, hb_key);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByPhone(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByMobile(String mobile, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(mobile);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByMobile(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByOrder(String orderno, String hb_key, String handler, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.questionAnswerParams(orderno, hb_key, handler);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByOrder(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByCode(String uid, String advslotId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeUidParams(uid, advslotId);
        ApiService service = ApiClient.getInstance().getService();
        // Goes through enqueueBasic, so failure messages come only from the body's msg and may be
        // empty.
        enqueueBasic(service.postByCode(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void postDefault(@NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.currentUserParams();
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postDefault(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    /**
     * Stops every call still pending on this instance. Clearing the map means any late onResponse
     * or onFailure, including the cancellation failure Retrofit reports for a cancelled call,
     * finds no callback and is only logged.
     */
    public void cancelAll() {
        synchronized (activeCalls) {
            // Iterating under the same lock that enqueue and takeCallback use keeps the map from
            // changing during the loop. Otherwise a concurrent put or remove could throw a
            // ConcurrentModificationException.
            for (Call<QdResponse> call : activeCalls.keySet()) {
                call.cancel();
            }
            // Cleared inside the lock so that no callback can be taken between cancelling and
            // clearing.
            activeCalls.clear();
        }
    }

    public void getByScope(String advslotId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(advslotId);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByScope(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postFiveFields(String task_id, String handler, String taskTag,
                               String taskTitle, String uid, @NonNull ResultCallback
                                       callback) {
        Map<String, String> params = ApiParams.taskEventParams(task_id, handler, taskTag, taskTitle, uid);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postFiveFields(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByLabel(String advslotId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(advslotId);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByLabel(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByRegion(String uid, String rewardtype, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.tokenParams(uid, rewardtype);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByRegion(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByType(String category, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.userParams(category);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByType(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByStatus(String content, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(content);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByStatus(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByLevel(String handler, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(handler);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByLevel(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByLevel(String pos, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.redPacketParams(pos);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByLevel(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByTagTriple(String task_event, String task_id, String secret, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.deviceTaskParams(task_event, task_id, secret);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByTagTriple(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getDoubleGold(String uid, String did, String taskId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.deviceTaskParams(uid, did, taskId);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getDoubleGold(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByTag(String tag, @NonNull ResultCallback callback) {
        // The second value is always the empty string for this endpoint; only the tag varies.
        Map<String, String> params = ApiParams.taskParams(tag, "");
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByTag(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postEightTokens(String imei, String advslotId, String
            access_token, String task_id, String taskEvent, String taskTag, String content, String device_id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.wechatUserParams(imei, advslotId, access_token, task_id, taskEvent, taskTag, content, device_id);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postEightTokens(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByCategory(String pos, String handler, String group, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.phoneLoginParams(pos, handler, group);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByCategory(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByGroup(String type, String orderno, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.phoneParams(type, orderno);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByGroup(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByGroupId(String hostname, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(hostname);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByGroupId(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByChannel(String id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(id);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByChannel(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postQueryByPair(String task_event, String task_id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeUidParams(task_event, task_id);
        ApiService service = ApiClient.getInstance().getService();
        // Goes through enqueueBasic: no data fallback and no msg parsing from the result.
        enqueueBasic(service.postQueryByPair(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void postByPairAlt(String task_event, String task_id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.taskParams(task_event, task_id);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByPairAlt(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByBatch(String size, String uid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.withdrawIdParams(size, uid);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByBatch(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByRange(String size, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(size);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByRange(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByVersion(String unionid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(unionid);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByVersion(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByRange(String code, String vpos, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.ruleParams(code, vpos);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByRange(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postByWindow(String adslotId, String eventType, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.limitedTypeParams(adslotId, eventType);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByWindow(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByRegistry(String rewardId, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(rewardId);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByRegistry(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByRegistry(String task_event, String task_id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.pageParams(task_event, task_id);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByRegistry(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByProfile(String tag, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(tag);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByProfile(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByProfile(String tag, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.userTypeParams(tag);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByProfile(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postQueryWithPair(String code, String day, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeUidParams(code, day);
        ApiService service = ApiClient.getInstance().getService();
        // Goes through enqueueBasic, like the other postQuery* methods.
        enqueueBasic(service.postQueryWithPair(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void getByHandle(String task_event, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(task_event);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByHandle(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByHandle(String id, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.optionalUidParams(id);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByHandle(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void getByAlias(String pageapage, String taskEvent, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.randomParams(pageapage, taskEvent);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByAlias(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByAliasTriple(String serial, String hostname, String hb_key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.idiomAnswerParams(serial, hostname, hb_key);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByAliasTriple(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByMark(String mark, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(mark);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByMark(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void postByMark(String key, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidParams(key);
        ApiService service = ApiClient.getInstance().getService();
        Call<QdResponse> call = service.postByMark(
                ApiParams.emptyValue(false, false),
                params);
        LogUtils.logDebug("BBZRequest", "postData:" + params.toString());
        enqueueWithData(call, callback);
    }

    public void postQueryByAlias(String code, String day, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.typeUidParams(code, day);
        ApiService service = ApiClient.getInstance().getService();
        // Goes through enqueueBasic, like the other postQuery* methods.
        enqueueBasic(service.postQueryByAlias(
                ApiParams.emptyValue(false, false),
                params), callback);
    }

    public void getByNote(String item, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.uidOnlyParams(item);
        ApiService service = ApiClient.getInstance().getService();
        enqueueWithData(service.getByNote(
                ApiParams.emptyValue(true, false),
                params), callback);
    }

    public void getByNotePair(String page, String aid, @NonNull ResultCallback callback) {
        Map<String, String> params = ApiParams.aidParams(page, aid);
        ApiService service = ApiClient.getInstance().getService();
        // Passes false as the first emptyValue flag, unlike most get* methods.
        enqueueWithData(service.getByNotePair(
                ApiParams.emptyValue(false, false),
                params), callback);
    }


    /**
     * Receives the outcome of one request, exactly once, unless cancelAll runs first, in which
     * case neither method is called.
     */
    public interface ResultCallback<T> {
        /**
         * status and msg are taken from the response body. In enqueueWithData, result may be the
         * body's data when its result was null.
         */
        void onSuccess(T result, int status, String msg);

        /**
         * isDataError is true when the server returned a body marked unsuccessful, with status and
         * msg from that body. It is false for HTTP errors, where status is the HTTP code, and for
         * transport failures, where status is -1.
         */
        void onFailure2(boolean isDataError, int status, String msg);
    }
}

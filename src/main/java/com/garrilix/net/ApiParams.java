/*
 * Turns request fields into the parameter maps sent with API calls. Each public builder puts its
 * fields into a TreeMap, usually skipping null or empty values, and passes the map to
 * buildSignedParams, which calls buildPostData with needSign set to true. buildPostData merges the
 * caller's fields with a set of app and device fields, most of them cached in static fields, and
 * hands the combined list to CryptoUtils.buildSignedParams. If that last step throws, the result
 * is an empty TreeMap.
 */
package com.garrilix.net;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.UidManager;
import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.TreeMap;

import unnamed.AesCipher;
import unnamed.CryptoUtils;
import unnamed.RandomKeyGenerator;
import unnamed.AdCodeUtils;

public class ApiParams {
    /**
     * Device and app values cached across calls. buildPostData fills each one only while it is
     * null or empty, so a value that came back empty is queried again on the next request.
     */
    private static String imei;
    private static String imei1;
    private static String imei2;
    private static String mac;
    private static String androidId;
    private static String uuid;
    private static String osVersion;
    private static String versionCode;
    private static String deviceBrand;
    private static String phoneModel;
    private static String appVersion;

    /**
     * Only big_type, small_type and event_type are put unconditionally, so a null among them
     * enters the map as a null value. Every other field is dropped when it is null or empty.
     * Example: with all arguments set except btn_type null and ecpm "", the map holds seven keys:
     * aid, big_type, click_type, event_type, module_type, small_type, uid.
     */
    public static Map<String, String> clickEventParams(String uid,
                                                        String aid,
                                                        String big_type,
                                                        String small_type,
                                                        String event_type,
                                                        String btn_type,
                                                        String module_type,
                                                        String click_type,
                                                        String ecpm) {
        // A TreeMap keeps its keys in String order, so the order of the puts below has no effect
        // on the order in which buildPostData later copies the entries.
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(aid)) {
            treeMap.put("aid", aid);
        }
        treeMap.put("big_type", big_type);
        treeMap.put("small_type", small_type);
        treeMap.put("event_type", event_type);

        if (!TextUtils.isEmpty(btn_type)) {
            treeMap.put("btn_type", btn_type);
        }
        if (!TextUtils.isEmpty(module_type)) {
            treeMap.put("module_type", module_type);
        }
        if (!TextUtils.isEmpty(click_type)) {
            treeMap.put("click_type", click_type);
        }
        if (!TextUtils.isEmpty(ecpm)) {
            treeMap.put("ecpm", ecpm);
        }

        return buildSignedParams(treeMap);
    }
    /**
     * Both fields are optional. For example, dayParams(null, "3") yields {day=3} with no uid key.
     */
    public static Map<String, String> dayParams(final String uid, final String day) {
        final TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(day)) {
            treeMap.put("day", day);
        }
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * phoneParams("u1", "") yields only {uid=u1}. An empty phone is left out rather than sent as
     * an empty value.
     */
    public static Map<String, String> phoneParams(String uid, String phone) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(phone)) {
            treeMap.put("phone", phone);
        }
        return buildSignedParams(treeMap);
    }


    /**
     * Reads the uid from UidManager at call time and puts it with no empty check, unlike the
     * builders that take uid as an argument.
     */
    public static Map<String, String> currentUserParams() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", UidManager.getInstance().getUid());
        return buildSignedParams(treeMap);
    }
    /**
     * Neither value is checked, so a null or empty uid or type is put as given.
     */
    public static Map<String, String> typeParams(String uid, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("type", type);
        return buildSignedParams(treeMap);
    }

    /**
     * Unlike optionalUidParams, the uid key is always present. Null and "" both become "", so a
     * uid field is sent even when there is none.
     */
    public static Map<String, String> uidParams(String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        } else {
            treeMap.put("uid", "");
        }
        return buildSignedParams(treeMap);
    }
    /**
     * Each of uid, phone and yzm is included only when it is non-empty.
     */
    public static Map<String, String> phoneLoginParams(String uid, String phone, String yzm) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(phone)) {
            treeMap.put("phone", phone);
        }
        if (!TextUtils.isEmpty(yzm)) {
            treeMap.put("yzm", yzm);
        }

        return buildSignedParams(treeMap);
    }
    /**
     * uidOnlyParams, uidOnlyParams2 and userParams build the same single-key map, with uid put
     * unchecked.
     */
    public static Map<String, String> uidOnlyParams(String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        return buildSignedParams(treeMap);
    }

    public static Map<String, String> uidOnlyParams2(String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        return buildSignedParams(treeMap);
    }

    public static Map<String, String> userParams(String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        return buildSignedParams(treeMap);
    }

    /**
     * All four fields are optional. For example, an empty money sends no money key at all rather
     * than an empty one.
     */
    public static Map<String, String> withdrawParams(String uid, String money, String withdraw_id, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(money)) {
            treeMap.put("money", money);
        }
        if (!TextUtils.isEmpty(withdraw_id)) {
            treeMap.put("withdraw_id", withdraw_id);
        }
        if (!TextUtils.isEmpty(type)) {
            treeMap.put("type", type);
        }
        return buildSignedParams(treeMap);
    }
    /**
     * The keys come out as gold, pkgname, uid, use_time, whatever order the caller passed the
     * arguments in.
     */
    public static Map<String, String> useTimeParams(String gold,
                                                    String use_time,
                                                    String pkgname,
                                                    String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(gold)) {
            treeMap.put("gold", gold);
        }
        if (!TextUtils.isEmpty(use_time)) {
            treeMap.put("use_time", use_time);
        }
        if (!TextUtils.isEmpty(pkgname)) {
            treeMap.put("pkgname", pkgname);
        }
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        return buildSignedParams(treeMap);
    }
    /**
     * An empty uid or token is left out of the map.
     */
    public static Map<String, String> tokenParams(String uid, String token) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            treeMap.put("token", token);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * All eight fields are optional. gender is checked last here, but as a TreeMap key it still
     * sorts between city and nickName.
     */
    public static Map<String, String> wechatUserParams(String uid,
                                                        String unionid,
                                                        String openid,
                                                        String nickName,
                                                        String avatarUrl,
                                                        String gender,
                                                        String province,
                                                        String city) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(unionid)) {
            treeMap.put("unionid", unionid);
        }
        if (!TextUtils.isEmpty(openid)) {
            treeMap.put("openid", openid);
        }
        if (!TextUtils.isEmpty(nickName)) {
            treeMap.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            treeMap.put("avatarUrl", avatarUrl);
        }
        if (!TextUtils.isEmpty(province)) {
            treeMap.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            treeMap.put("city", city);
        }
        if (!TextUtils.isEmpty(gender)) {
            treeMap.put("gender", gender);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * Both fields are optional; gold is put first, but uid still sorts after it.
     */
    public static Map<String, String> goldParams(String uid, String gold) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(gold)) {
            treeMap.put("gold", gold);
        }
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        return buildSignedParams(treeMap);
    }
    /**
     * Neither uid nor page is checked, and page is passed as a String.
     */
    public static Map<String, String> pageParams(String uid, String page) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("page", page);
        return buildSignedParams(treeMap);
    }

    /**
     * rulestr is not sent as given. It goes through AesCipher.encodeRule first, and the key is
     * added only when that call returns a non-empty string. uid is optional.
     */
    public static Map<String, String> ruleParams(String uid, String rulestr) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        String encodeRule = AesCipher.encodeRule(rulestr);
        if (!TextUtils.isEmpty(encodeRule)) {
            treeMap.put("rulestr", encodeRule);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * uid is always put; task_id is put only when non-empty.
     */
    public static Map<String, String> taskParams(String uid, String taskId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        if (!TextUtils.isEmpty(taskId)) {
            treeMap.put("task_id", taskId);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * Every builder in this class passes through here, always with needSign set to true, so the
     * combined map goes through CryptoUtils.buildSignedParams.
     */
    public static TreeMap<String, String> buildSignedParams(TreeMap<String, String> treeMap) {
        TreeMap<String, String> map = buildPostData(treeMap, true);
        return map;
    }

    /**
     * Both fields are optional, under the keys uid and withdraw_id.
     */
    public static Map<String, String> withdrawIdParams(String uid, String withdrawId) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(withdrawId)) {
            treeMap.put("withdraw_id", withdrawId);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * Besides the current uid from UidManager and the slot id, adds appKey from
     * AdCodeUtils.adAppKey and a fixed isimageUrl of "1". None of these is checked for empty.
     */
    public static Map<String, String> adSlotParams(String adslotId) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", UidManager.getInstance().getUid());
        map.put("adslotId", adslotId);
        map.put("appKey", AdCodeUtils.adAppKey);
        map.put("isimageUrl", "1");

        return buildSignedParams(map);
    }

    /**
     * uid is optional, but type is put even when it is null or empty.
     */
    public static Map<String, String> typedParams(String uid, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        treeMap.put("type", type);
        return buildSignedParams(treeMap);
    }



    /**
     * Puts the same keys as typeParams. The different put order makes no difference in a TreeMap:
     * type still comes before uid.
     */
    public static Map<String, String> typeUidParams(String uid, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("type", type);
        treeMap.put("uid", uid);
        return buildSignedParams(treeMap);
    }

    /**
     * None of the three values is checked. The keys iterate as qaid, qid, uid.
     */
    public static Map<String, String> questionParams(String uid, String qid, String qaid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("qid", qid);
        treeMap.put("qaid", qaid);
        return buildSignedParams(treeMap);
    }

    /**
     * uid, idiom_id and answer are all put unchecked.
     */
    public static Map<String, String> idiomAnswerParams(String uid, String idiomId, String answer) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("idiom_id", idiomId);
        treeMap.put("answer", answer);
        return buildSignedParams(treeMap);
    }

    /**
     * type and uid are always put, along with a fixed isSubmit of "1". sdk_type, action, taskid
     * and pkg_name are put only when non-empty. The key here is taskid, while taskParams uses
     * task_id.
     */
    public static Map<String, String> submitParams(String uid,
                                                   String type,
                                                   String sdk_type,
                                                   String action,
                                                   String taskid,
                                                   String pkg_name) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("type", type);
        treeMap.put("uid", uid);
        treeMap.put("isSubmit", "1");

        if (!TextUtils.isEmpty(sdk_type)) {
            treeMap.put("sdk_type", sdk_type);
        }
        if (!TextUtils.isEmpty(action)) {
            treeMap.put("action", action);
        }
        if (!TextUtils.isEmpty(taskid)) {
            treeMap.put("taskid", taskid);
        }
        if (!TextUtils.isEmpty(pkg_name)) {
            treeMap.put("pkg_name", pkg_name);
        }
        return buildSignedParams(treeMap);
    }



    /**
     * All three fields are optional, and the task key is spelled taskid.
     */
    public static Map<String, String> deviceTaskParams(String uid, String did, String taskid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(did)) {
            treeMap.put("did", did);
        }
        if (!TextUtils.isEmpty(taskid)) {
            treeMap.put("taskid", taskid);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * Both values are put unchecked, under uid and task_id.
     */
    public static Map<String, String> taskIdParams(String uid, String task_id) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("task_id", task_id);
        return buildSignedParams(treeMap);
    }

    /**
     * The uid comes from UidManager at call time; hongbao_id is put unchecked.
     */
    public static Map<String, String> redPacketParams(String hongbao_id) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", UidManager.getInstance().getUid());
        treeMap.put("hongbao_id", hongbao_id);
        return buildSignedParams(treeMap);
    }

    /**
     * All five fields are optional. For example, a stay_time of "" sends no stay_time key.
     */
    public static Map<String, String> taskEventParams(String uid,
                                                       String task_id,
                                                       String event_name,
                                                       String event_type,
                                                       String stay_time) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(task_id)) {
            treeMap.put("task_id", task_id);
        }
        if (!TextUtils.isEmpty(event_name)) {
            treeMap.put("event_name", event_name);
        }
        if (!TextUtils.isEmpty(event_type)) {
            treeMap.put("event_type", event_type);
        }
        if (!TextUtils.isEmpty(stay_time)) {
            treeMap.put("stay_time", stay_time);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * uid, account and name are all put unchecked.
     */
    public static Map<String, String> accountParams(String uid, String account, String name) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("account", account);
        treeMap.put("name", name);
        return buildSignedParams(treeMap);
    }

    /**
     * Adds a fixed limit of "0" next to the unchecked uid and type.
     */
    public static Map<String, String> limitedTypeParams(String uid, String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("limit", "0");
        treeMap.put("type", type);
        return buildSignedParams(treeMap);
    }

    /**
     * The uid comes from UidManager at call time, so callers pass only the type.
     */
    public static Map<String, String> userTypeParams(String type) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", UidManager.getInstance().getUid());
        treeMap.put("type", type);
        return buildSignedParams(treeMap);
    }

    /**
     * With an empty uid, the map reaches buildPostData with no caller fields at all, so only the
     * device and app fields are sent.
     */
    public static Map<String, String> optionalUidParams(String uid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        return buildSignedParams(treeMap);
    }




    /**
     * uid, question_id and answer are put unchecked.
     */
    public static Map<String, String> questionAnswerParams(String uid, String questionId, String answer) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("question_id", questionId);
        treeMap.put("answer", answer);
        return buildSignedParams(treeMap);
    }

    /**
     * uid and aid are put unchecked, unlike clickEventParams, which drops an empty aid.
     */
    public static Map<String, String> aidParams(String uid, String aid) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("uid", uid);
        treeMap.put("aid", aid);
        return buildSignedParams(treeMap);
    }



    /**
     * Both fields are optional.
     */
    public static Map<String, String> randomParams(String uid, String randmd5) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        if (!TextUtils.isEmpty(uid)) {
            treeMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(randmd5)) {
            treeMap.put("randmd5", randmd5);
        }
        return buildSignedParams(treeMap);
    }

    /**
     * Both flags are ignored, and the result is always "".
     */
    public static String emptyString(boolean firstFlag, boolean secondFlag) {
        return "";
    }

    /**
     * The first argument of every ApiService call, where it rides on the request as its tag. As in
     * emptyString, both flags are ignored and the result is always "".
     */
    public static String emptyValue(boolean firstFlag, boolean secondFlag) {
        return "";
    }

    /**
     * Collects the device and app fields, appends the caller's entries, and then converts the list
     * to a map. With needSign true, the map is built by CryptoUtils.buildSignedParams; with false,
     * NameValueList.toMap() is returned directly.
     */
    public static TreeMap<String, String> buildPostData(TreeMap<String, String> signParams, boolean needSign) {
        // startTime is used only for the debug log of how long building the data took.
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceUtils2.getAppVersionName(AppApplication.getContext());
        }
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = DeviceUtils2.getOsVersion();
        }
        if (TextUtils.isEmpty(deviceBrand)) {
            deviceBrand = DeviceUtils2.getDeviceBrand();
        }
        // imei, imei1, imei2, mac and androidId are stored as the output of
        // DensityUtils2.encodeValue, not the raw value. uuid, below, stores the raw value from
        // DeviceUtils.getDeviceId2, the same source imei is built from.
        if (TextUtils.isEmpty(imei)) {
            String deviceId2 = DeviceUtils.getDeviceId2(AppApplication.getContext());
            imei = DensityUtils2.encodeValue(deviceId2);
        }
        if (TextUtils.isEmpty(imei1)) {
            // imei1 and imei2 query getImei with slot index 0 and 1 respectively.
            String deviceImei1 = DeviceUtils.getImei(AppApplication.getContext(), 0);
            imei1 = DensityUtils2.encodeValue(deviceImei1);
        }
        if (TextUtils.isEmpty(imei2)) {
            String deviceImei2 = DeviceUtils.getImei(AppApplication.getContext(), 1);
            imei2 = DensityUtils2.encodeValue(deviceImei2);
        }
        if (TextUtils.isEmpty(mac)) {
            // The MAC is read from Hawk storage under KEY_MAC_ADDRESS and defaults to "" when
            // nothing is stored.
            String macAddress = Hawk.get("KEY_MAC_ADDRESS", "");
            mac = DensityUtils2.encodeValue(macAddress);
        }
        if (TextUtils.isEmpty(androidId)) {
            String androidId1 = DeviceUtils.getAndroidId(AppApplication.getContext());
            androidId = DensityUtils2.encodeValue(androidId1);
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtils.getDeviceId2(AppApplication.getContext());
        }
        if (TextUtils.isEmpty(versionCode)) {
            // Concatenating with "" turns the numeric version code into a String.
            versionCode = DeviceUtils2.getAppVersionCode(AppApplication.getContext()) + "";
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = DeviceUtils2.getDeviceModel();
        }
        NameValueList nameValueList = new NameValueList();
        nameValueList.add("app_id", "60027"); // app id
        // registration_id, channel, open_num and time are read fresh on every call rather than
        // cached.
        nameValueList.add("registration_id", AppApplication.pushRegistrationId);
        nameValueList.add("app_version", appVersion); // 版本号
        nameValueList.add("os_version", osVersion); //操作系统版本号
        nameValueList.add("channel", AppApplication.getChannel()); // 渠道
        nameValueList.add("device_brand", deviceBrand); // 手机品牌
        nameValueList.add("imei", imei);
        nameValueList.add("imei1", imei1);
        nameValueList.add("imei2", imei2);
        nameValueList.add("mac", mac);
        nameValueList.add("android_id", androidId);
        nameValueList.add("uuid", uuid);
        nameValueList.add("open_num", AppApplication.appStartTimes + ""); // 应用打开次数
        // time is in milliseconds since the epoch and is taken here, separately from startTime.
        nameValueList.add("time", System.currentTimeMillis() + "");//时间戳

        // A new randstr is generated on every call, with 20 as the argument, and added only when
        // non-empty.
        String randstr = RandomKeyGenerator.generate(20);
        if (!TextUtils.isEmpty(randstr)) {
            nameValueList.add("randstr", randstr);
        }
        nameValueList.add("deviceType","1");
        // oaid is included only when AppApplication.oaid is set.
        if (!TextUtils.isEmpty(AppApplication.oaid)){
            nameValueList.add("oaid", AppApplication.oaid); // oaid
        }
        nameValueList.add("version", versionCode); // version
        nameValueList.add("pmodel", phoneModel);
        // The type's name, e.g. "NETWORK_WIFI".
        String networkType = NetworkUtils.getNetworkType().name();
        if (!TextUtils.isEmpty(networkType)) {
            nameValueList.add("network_type", networkType);
        }

        // The caller's entries are put after all the device fields, visited in ascending key
        // order.
        TreeMap<String, String> map = signParams;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            nameValueList.put(entry.getKey(),entry.getValue());
        }

        long endTime = System.currentTimeMillis();
        LogUtils.logDebug("RetrofitApiManager", "makePostData" + " time = " + (endTime - startTime));
        // If building the map throws, the stack trace is printed and an empty TreeMap is returned
        // instead.
        TreeMap<String, String> result = null;
        try {
            result = needSign ? CryptoUtils.buildSignedParams(nameValueList.toMap())
                    : nameValueList.toMap();
        } catch (Exception e) {
            e.printStackTrace();
            result = new TreeMap<>();
        }
        return result;
    }
}

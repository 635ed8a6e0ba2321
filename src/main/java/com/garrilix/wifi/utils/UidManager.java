/*
 * A singleton that keeps the user id and a display id in static fields, backed by Hawk storage
 * under KEY_UID and KEY_SHOW_UID. Phone and token are held only in memory on the instance. setUid
 * stores the id and creates the display id once. clearUid wipes both ids and leaves phone and
 * token untouched.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.orhanobut.hawk.Hawk;

import unnamed.RandomKeyGenerator;

public class UidManager {

    private static String uid;
    private String phone;
    private String token;

    private static String showUid;

    private static UidManager instance;

    private final String TAG = UidManager.class.getSimpleName();

    private UidManager() {
        phone = "";
        token = "";
    }

    public static synchronized UidManager getInstance() {
        if (instance == null) {
            synchronized (UidManager.class) {

                if (instance == null) {
                    instance = new UidManager();
                }
            }

        }

        return instance;
    }


    /**
     * Returns the static uid when it is set. Otherwise it reads KEY_UID (empty if absent) without
     * storing it in the static field, so each call before setUid reads storage again.
     */
    public String getUid() {
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        String value = Hawk.get("KEY_UID", "");
        if (TextUtils.isEmpty(value)) {
        }

        LogUtils.logError(TAG, "readUid uid = " + value);

        return value;
    }

    public String getShowUid() {
        if (!TextUtils.isEmpty(showUid)) {
            return showUid;
        }
        String value = Hawk.get("KEY_SHOW_UID", "");
        LogUtils.logError(TAG, "readShowUid uid = " + value);
        return value;
    }

    /**
     * Empty ids are ignored, so within this class only clearUid resets the stored id.
     */
    public void setUid(String uid) {
        LogUtils.logError(TAG, "uid = " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UidManager.uid = uid;
        Hawk.put("KEY_UID", uid);
        saveShowUid(uid);
    }

    public void setToken(String token) {

        this.token = token;
    }

    public void clearUid() {
        uid = "";
        showUid = "";
        AppApplication.clearCachedValue();
        Hawk.put("KEY_UID", "");
        Hawk.put("KEY_SHOW_UID", "");
        LogUtils.logError(TAG, "cleanUid ......");
    }

    public void setPhone(String phone) {

        this.phone = phone;
    }

    /**
     * An already stored display id is reused, so it survives later setUid calls with other ids.
     * Only when none is stored is one built as RandomKeyGenerator.generate(10) + "U" + uid, then
     * saved.
     */
    private void saveShowUid(String uid) {

        String preUid = Hawk.get("KEY_SHOW_UID", "");
        LogUtils.logError(TAG, "preUid = " + preUid);
        if (!TextUtils.isEmpty(preUid)) {
            showUid = preUid;
        } else {
            showUid = RandomKeyGenerator.generate(10) + "U" + uid;

            Hawk.put("KEY_SHOW_UID", showUid);
        }

    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

}

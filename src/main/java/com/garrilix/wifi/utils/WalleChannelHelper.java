/*
 * Reads the distribution channel written into this app's installed APK, using the Walle library's
 * ChannelReader. getInstance creates the singleton lazily, and the singleton holds no other state.
 * getChannelInfo first resolves an APK path through getApkPath and then reads the channel data
 * from the package file.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;

public class WalleChannelHelper
{
    /**
     * 渠道相关信息获取类
     */
    private static WalleChannelHelper instance;

    private WalleChannelHelper() {}

    /**
     * Prefers ApplicationInfo.sourceDir and falls back to getPackageResourcePath; any Throwable
     * yields null. These Log.e calls print regardless of LogUtils' debug switch.
     */
    private String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            Log.e("UserLoginPresenter","context.getApplicationInfo()==="+appInfo);
            if (appInfo != null) {
                apkPath = appInfo.sourceDir;
            } else {
                Log.e("UserLoginPresenter","context.getPackageResourcePath()==="+context.getPackageResourcePath());
                apkPath = context.getPackageResourcePath();
            }
        } catch (Throwable ex) {

        }
        return apkPath;
    }

    public static synchronized WalleChannelHelper getInstance() {
        if (instance == null) {
            synchronized (WalleChannelHelper.class) {
                if (instance == null) {
                    instance = new WalleChannelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no APK path was found. Otherwise it reads from getPackageResourcePath
     * rather than from the path just resolved, so that path only decides whether the read happens.
     */
    public ChannelInfo getChannelInfo(Context context) {
        String apkPath = getApkPath(context);
        Log.e("UserLoginPresenter","apkPath==="+apkPath);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        } else {
            return ChannelReader.get(new File(context.getPackageResourcePath()));
        }
    }


}

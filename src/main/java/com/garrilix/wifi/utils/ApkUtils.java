/*
 * Finds a folder for a downloaded update package, hashes the cached package with MD5, and either
 * starts the system installer on it or deletes it. checkAndInstallUpdate drives the flow:
 * getUpdateCacheDir picks the folder, and getFileMd5 with bytesToHex yields an uppercase hex
 * digest. installApk then sends an ACTION_VIEW intent whose data setIntentData fills in through
 * getFileUri.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.AppApplication;
import com.garrilix.wifi.update.AppUpdatePresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ApkUtils {

    private static final String TAG = "\u0ce0";
    public static String apkPath;

    private static Uri getProviderUri(Context context, File file) {

        // Needs a FileProvider declared with the authority package name + ".apkfileprovider".
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".apkfileprovider", file);
    }

    private static Uri getFileUri(Context context, File file) {
        // 适配7.0
        if (Build.VERSION.SDK_INT >= 24) {
            return getProviderUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Returns 32 uppercase hex characters. Any failure opening or reading the file is swallowed
     * and the sentinel "00" is returned, which never equals a real 32-character digest.
     */
    public static String getFileMd5(String filePath) {
        String md5 = "00";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte[] b = digest.digest();
            md5 = bytesToHex(b);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, "file to md5 failed", e);
                }
            }
        }
        return md5;
    }

    /**
     * Quietly returns on a null context, an empty path or a missing file. FLAG_ACTIVITY_NEW_TASK
     * is required to start an activity from a non-Activity context, such as the application
     * context that checkAndInstallUpdate passes.
     */
    public static void installApk(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        setIntentData(context, intent, type, file, true);
        context.startActivity(intent);

    }

    /**
     * Returns null from API 29 (Q) or when external storage is not mounted. In either case
     * getUpdateCacheDir falls back to the app's own cache folders.
     */
    public static File getUpdateDir() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            return null;
        }

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            String updateDir = Environment.getExternalStorageDirectory() + "/";

            apkPath = updateDir + "a" + File.separator + "u";

            if (!TextUtils.isEmpty(apkPath)) {
                File dirFile = new File(apkPath);

                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }

                return dirFile;
            }

        }

        LogUtils.logInfo("XDownloadUtil", "mUpdateApkPath = " + apkPath);
        return null;
    }

    /**
     * 检测缓存中是否有已经下载好的apk
     * md5一致就安装，不一致就删除
     */
    public static boolean checkAndInstallUpdate() {

        File apkFile = ApkUtils.getUpdateCacheDir(AppApplication.getContext());

        String filePath = "";
        if (apkFile != null) {
            filePath = apkFile.getAbsolutePath() + File.separator + AppUpdatePresenter.apkFilePath;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if(!file.exists()){
            return false;
        }

        String md5 = getFileMd5(file.getAbsolutePath());

        // AppUpdatePresenter.apkMd5 must be non-null here. Uppercasing it in place lets it match
        // the uppercase output of bytesToHex.
        AppUpdatePresenter.apkMd5 = AppUpdatePresenter.apkMd5.toUpperCase();

        LogUtils.logInfo("XDownloadUtil", "md5 = " + md5 + " mNewMd5 = " + AppUpdatePresenter.apkMd5);
        if(AppUpdatePresenter.apkMd5.equals(md5)){
            installApk(AppApplication.getContext(),file.getAbsolutePath());

            return true;
        }else{
            // A mismatch deletes the cached file, and that includes the "00" returned when hashing
            // fails.
            FileUtil.deleteFile(file);
            return false;
        }
    }

    /**
     * Negative bytes are shifted into 0..255 and values below 16 get a leading zero. For example,
     * {0x0A, (byte) 0xFF} becomes "0aff", then "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toUpperCase();
    }

    private static void setIntentData(Context context, Intent intent, String type, File file, boolean grantWrite) {
        // 适配7.0
        if (Build.VERSION.SDK_INT >= 24) {
            // The receiving app needs an explicit grant to open a content URI. Read is always
            // granted here, and write only when grantWrite is true.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (grantWrite) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            Uri uri = getFileUri(context, file);
            intent.setDataAndType(uri, type);
        } else {
            // A plain file URI needs no grant, so no flags are added below API 24.
            intent.setDataAndType(getFileUri(context, file), type);
        }
    }

    /**
     * Returns the part after the last File.separator ('/' on Android), so "dir/app.apk" gives
     * "app.apk". Null, empty or separator-free input comes back unchanged.
     */
    public static String getFileName(String url) {
        String fileName = url;
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(File.separator);
            if (index != -1) {
                fileName = fileName.substring(index + 1);
            }
        }
        return fileName;
    }

    /**
     * Tries the external update folder first, then the app's external cache directory. When that
     * is null, it uses the internal cache directory.
     */
    public static File getUpdateCacheDir(@NonNull Context context) {
        File cacheDir = getUpdateDir();
        if (cacheDir != null) {
            return cacheDir;
        }
        cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}

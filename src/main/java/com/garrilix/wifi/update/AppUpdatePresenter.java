/*
 * Asks a server whether a newer APK exists, then shows an UpdateDialog, downloads the file, checks
 * its MD5 and installs it. checkUpdate builds a POST with uid, version code, app id and an
 * optional type, and hands it to UpdateAppManager with OkGoUpdateHttpUtil as transport. The
 * library's callbacks turn the JSON reply into an UpdateAppBean and then show the dialog or the
 * no-update toast. A spinner appears only for a manual check. parseJson writes forceUpdate,
 * hasNewVersion and the static apkMd5 and apkFilePath, and the dialog and download callbacks read
 * them. HomeActivity.redDialogState is set to 2 when the dialog is shown and reset to 0 when it is
 * dismissed.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ExceptionCallback;
import unnamed.UrlConfig;

public class AppUpdatePresenter {
    private Activity activity;
    /**
     * Set at the start of each checkUpdate and read by onBefore, onAfter and noNewApp to decide on
     * the spinner and the toast.
     */
    private boolean isManualCheck;
    /**
     * Holds at most one dialog: hasNewApp dismisses the old one before making a new one, and
     * dismissUpdateDialog nulls it, which the download callbacks check before touching the
     * progress bar.
     */
    private UpdateDialog updateDialog;
    /**
     * Changes only when is_force is "0" or "1"; any other value keeps whatever an earlier check
     * left.
     */
    public boolean forceUpdate;
    /**
     * True once the server has offered a newer version; HomeActivity then checks again on resume.
     */
    public boolean hasNewVersion;
    /**
     * Overwritten by every parse that has a result; onFinish compares the downloaded file against
     * it, and an empty value makes matchesMd5 pass without reading the file.
     */
    public static String apkMd5 = "";
    /**
     * Built from versionname and ApkUtils.getFileName(link), joined by File.separator.
     */
    public static String apkFilePath;
    private String updatePath;

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 销毁弹框
     */
    private void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        HomeActivity.redDialogState = 0;

    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Streams the file through MD5 in 8 KB chunks, writes the digest as lowercase hex and compares
     * it to the trimmed expected value, ignoring case. A null or empty expected value returns
     * true, and an IOException or a missing algorithm returns false, which stops the install.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending: byte -1 gives "ff"
                // and byte 10 gives "0a", so each byte yields exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        } finally {
            // Closing in finally covers both the return paths and the failures.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void checkUpdate(String type) {
        if (isActivityGone()) {
            return;
        }
        // Type "3" is the check that a user starts, which shows its progress and a "no new
        // version" toast.
        isManualCheck = "3".equals(type);
        // The cache directory can be null, and then the library gets an empty target path.
        File updateCacheDir = ApkUtils.getUpdateCacheDir(activity);
        updatePath = "";
        if (updateCacheDir != null) {
            updatePath = updateCacheDir.getAbsolutePath();
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", UidManager.getInstance().getUid());
        map.put("version", DensityUtils2.getVersionCode(activity) + "");
        map.put("app_id", "YOUR_APP_ID");
        // A null or empty type is left out of the request.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        LogUtils.logInfo("AppUpdatePresenter", "mUpdatePath = " + updatePath);
        com.vector.update_app.UpdateAppManager.Builder builder = new com.vector.update_app.UpdateAppManager.Builder();
        builder.setActivity(activity);
        builder.setHttpManager(new OkGoUpdateHttpUtil());
        builder.setUpdateUrl(UrlConfig.getBaseUrl() + "Index/update");
        // Request exceptions are only printed; no callback reports them to the user.
        builder.handleException(new ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                e.printStackTrace();
            }
        });
        // POST makes the library call asyncPost, so the map travels as form parameters.
        builder.setPost(true);
        builder.setParams(map);
        builder.setTargetPath(updatePath);
        builder.build().checkNewApp(new com.vector.update_app.UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String update) {
                LogUtils.logInfo("AppUpdatePresenter", "App update json = " + update);
                UpdateAppBean appBean = new UpdateAppBean();
                try {
                    JSONObject jsonObject = new JSONObject(update);
                    int code = jsonObject.optInt("code");

                    String versionname = "";
                    String message = "";
                    String isForce = "";
                    String fileSize = "";
                    String link = "";
                    String md5 = "";
                    int update_status = 0;
                    if (code == 200) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (result != null) {
                            versionname = result.optString("versionname");
                            message = result.optString("message");
                            isForce = result.optString("is_force");
                            if ("0".equals(isForce)) {
                                forceUpdate = false;
                            } else if ("1".equals(isForce)) {
                                forceUpdate = true;
                            }
                            fileSize = result.optString("fileSize");
                            link = result.optString("link");
                            md5 = result.optString("md5");
                            // Kept statically so the download's onFinish can check the file after
                            // this callback has returned.
                            apkMd5 = md5;
                            update_status = 1;
                            hasNewVersion = true;

                            apkFilePath = versionname + File.separator + ApkUtils.getFileName(link);
                        }
                    } else if (code == 300) {
                        jsonObject.optString("msg");
                    }
                    appBean
                            .setUpdate(update_status == 1 ? "Yes" : "No")
                            .setNewVersion(versionname)
                            .setApkFileUrl(link)
                            .setUpdateLog(message)
                            .setTargetSize(fileSize)
                            .setConstraint(forceUpdate)
                            .setNewMd5(md5);
                    return appBean;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return appBean;
            }

            @Override
            public void onBefore() {
                if (activity != null && isManualCheck) {
                    ProgressDialogUtil.show(activity);
                }
            }

            @Override
            protected void hasNewApp(final UpdateAppBean bean, final com.vector.update_app.UpdateAppManager manager) {
                if (updateDialog != null) {
                    updateDialog.dismiss();
                    LogUtils.logInfo("AppUpdatePresenter", "mUpdateDialog  isShowing");
                }
                LogUtils.logInfo("AppUpdatePresenter", "mUpdateDialog  showUpdateDialog");
                HomeActivity.redDialogState = 2;
                // forceUpdate is passed as hideClose, so a forced update shows no close button
                // and, being non-cancelable, can only be left by updating.
                updateDialog = new UpdateDialog(activity, bean.getNewVersion(), bean.getUpdateLog(), forceUpdate);
                updateDialog.setListener(new UpdateDialog.Listener() {
                    @Override
                    public void onClose() {
                        dismissUpdateDialog();
                    }

                    @Override
                    public void onUpdate() {
                        // When this returns true the download is skipped.
                        if (ApkUtils.checkAndInstallUpdate()) {
                            return;
                        }
                        if (manager != null) {
                            // Progress reaches the dialog only while updateDialog is still set;
                            // closing the dialog leaves the download running without a display.
                            manager.download(new DownloadService.DownloadCallback() {
                                @Override
                                public void onStart() {
                                    LogUtils.logError("AppUpdatePresenter", "onStart ");
                                    if (updateDialog == null) {
                                        return;
                                    }
                                    ProgressBar progressBar = updateDialog.getProgressBar();
                                    if (progressBar == null) {
                                        return;
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(String msg) {
                                    LogUtils.logError("AppUpdatePresenter", "onError = " + msg);
                                }

                                @Override
                                public void onProgress(float progress, long totalSize) {
                                    LogUtils.logError("AppUpdatePresenter", "progress = " + progress + " totalSize = " + totalSize);
                                    if (updateDialog == null) {
                                        return;
                                    }
                                    ProgressBar progressBar = updateDialog.getProgressBar();
                                    if (progressBar == null) {
                                        return;
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The fraction runs from 0 to 1 and is scaled to the bar's
                                    // default maximum of 100, so 0.42 becomes 42.
                                    progressBar.setProgress((int) (progress * 100));
                                }

                                @Override
                                public void setMax(long totalSize) {
                                }

                                @Override
                                public boolean onFinish(File file) {
                                    LogUtils.logError("AppUpdatePresenter", "onFinish ");
                                    if (updateDialog != null) {
                                        ProgressBar progressBar = updateDialog.getProgressBar();
                                        if (progressBar != null) {
                                            progressBar.setProgress(100);
                                        }
                                        dismissUpdateDialog();
                                        LogUtils.logInfo("AppUpdatePresenter", "mUpdateDialog dismiss");
                                    }
                                    if (file != null && file.exists()) {
                                        // On a mismatch the file is logged and left uninstalled.
                                        if (!matchesMd5(file, apkMd5)) {
                                            LogUtils.logError("AppUpdatePresenter", "md5 mismatch");
                                            return true;
                                        }
                                        ApkUtils.installApk(AppApplication.getContext(), file.getAbsolutePath());
                                        LogUtils.logInfo("AppUpdatePresenter", "installApk");
                                    }
                                    return true;
                                }

                                @Override
                                public boolean onInstallAppAndAppOnForeground(File file) {
                                    return false;
                                }
                            });
                        }
                    }
                });
                if (updateDialog != null) {
                    updateDialog.show();
                }
            }

            @Override
            public void onAfter() {
                // Closes the shared spinner only if this activity owns it, so a spinner opened by
                // another screen stays up.
                if (activity != null && isManualCheck) {
                    ProgressDialogUtil.dismissIfOwned(activity);
                }
            }

            @Override
            public void noNewApp(String msg) {
                if (activity != null && isManualCheck) {
                    Toast.makeText(activity, "没有新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

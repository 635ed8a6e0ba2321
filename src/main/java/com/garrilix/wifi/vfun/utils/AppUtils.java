package com.garrilix.wifi.vfun.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the phone tools' pages: app install date and size, the task list to clean, the
 * soft keyboard and the junk size header.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The size of the app's installed package file, or "0B" when the app is not found.
     */
    public static String getAppSize(Context context, String packageName) {
        long size = 0;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info.sourceDir != null) {
                size = new File(info.sourceDir).length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileSizeUtils.formatSize(size);
    }

    /**
     * The tasks that may be killed: all but this app itself and entries without an app.
     */
    public static Iterable<TaskInfo> getTasks(List<TaskInfo> tasks) {
        List<TaskInfo> result = new ArrayList<>();
        if (tasks == null) {
            return result;
        }
        for (TaskInfo task : tasks) {
            if (task != null && task.getAppinfo() != null
                    && !task.getAppinfo().packageName.equals(AppApplication.getContext().getPackageName())) {
                result.add(task);
            }
        }
        return result;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows a byte count as its number in sizeView and its unit in unitView: 1536 gives "1.50"
     * and "KB".
     */
    public static void updateSizeViews(long bytes, TextView sizeView, TextView unitView) {
        String[] parts = FileSizeUtils.split(bytes);
        if (sizeView != null) {
            sizeView.setText(parts[0]);
        }
        if (unitView != null) {
            unitView.setText(parts[1]);
        }
    }
}

/*
 * Shows toast messages from any thread by posting each request to a Handler on the main looper.
 * There, showToast cancels the previous toast and builds a new one. One static Toast is shared, so
 * at most one toast from this class is visible at a time. Optional styling is kept in static
 * fields: a custom view, text color, background resource or color, and offsets. The value
 * 0x12000000 in the color fields means no custom color is set.
 */
package com.garrilix.wifi.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garrilix.AppApplication;

import java.lang.ref.WeakReference;

/**
 * 描述：Toast 工具类
 *
 */

public final class ToastUtils {

    /**
     * 内用显示用Toast对象
     */
    private static   Toast         toast;
    /**
     * 内部显示用自定义View
     */
    private static   WeakReference<View> customViewRef;
    //偏移值
    private static int                               xOffset         = 0;
    /**
     * Computed when the class loads, so AppApplication.getContext() must be usable before
     * ToastUtils is first touched. For example, 64 dp at density 2.0 is 128.5 and rounds down to
     * 128 px.
     */
    private static int                               yOffset         = (int) (64 * AppApplication.getContext().getResources().getDisplayMetrics().density + 0.5);
    private static int                               backgroundColor = 0x12000000;
    /**
     * -1 means no background resource. A resource that is set takes precedence over
     * backgroundColor.
     */
    private static int                               backgroundResId = -1;
    private static int                               textColor       = 0x12000000;
    // Handler对象
    private static Handler                           handler = new Handler(Looper.getMainLooper());

    /**
     * 显示toast消息
     *
     * @param text
     */
    public static void showShort(final CharSequence text) {
        // Goes through postShort, so the public show methods may also be called from a background
        // thread.
        postShort(text);
    }

    /**
     * 显示toast消息
     *
     * @param text
     */
    public static void showLong(final CharSequence text) {
        postLong(text);
    }

    /**
     * 显示toast消息
     *
     * @param resId
     */
    public static void showResource(@StringRes final int resId) {
        postResource(resId);
    }

    public static void showFormatted(String format, Object... args) {
        postFormatted(format, args);
    }

    /**
     * 取消显示toast
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field means the next showToast starts with no toast.
            toast = null;
        }
    }

    /**
     * 子线程显示Toast 必须在handler初始化之后
     *
     * @param text
     */
    public static void postShort(final CharSequence text) {
        if (handler == null){
            return;
        }
        // The text is captured now, but the toast is built later, when the main looper runs this
        // runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 子线程显示Toast 必须在handler初始化之后
     *
     * @param text
     */
    public static void postLong(final CharSequence text) {
        if (handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 子线程显示Toast 必须在handler初始化之后
     *
     * @param resId
     */
    public static void postResource(@StringRes final int resId) {
        if (handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showResourceWithDuration(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 子线程显示Toast 必须在handler初始化之后
     *
     * @param format
     * @param args
     */
    public static void postFormatted(final String format, final Object... args) {
        if (handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // String.format runs on the main thread inside the runnable, not on the caller's
                // thread.
                formatAndShow(format, Toast.LENGTH_SHORT, args);
            }
        });
    }

    /**
     * 子线程显示Toast 必须在handler初始化之后
     *
     * @param text
     * @param duration
     */
    public static void postWithDuration(final CharSequence text, final int duration) {
        if (handler == null){
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // duration is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
                // Toast.LENGTH_LONG.
                showToast(text, duration);
            }
        });
    }

    /**
     * 内部显示Toast方法post 子线程显示
     *
     * @param text :CharSequence
     * @param duration :Toast.LENGTH
     */
    private static void showToast(CharSequence text, int duration) {
        try {
            //每次显示toast之前都取消之前的
            cancelToast();
            // Set true only when customViewRef still holds a live view. In that case the view is
            // used instead of the default text toast.
            boolean isSystemToast = false;
            if (customViewRef != null) {
                View customView = customViewRef.get();
                if (customView != null) {
                    // 自定义的Toast
                    toast = new Toast(AppApplication.getContext());
                    toast.setView(customView);
                    toast.setDuration(duration);
                    isSystemToast = true;
                }
            }
            if (!isSystemToast) {
                // 默认Toast
                if (textColor != 0x12000000) {
                    // A textColor other than the sentinel is applied by wrapping the whole text in
                    // a ForegroundColorSpan.
                    SpannableString ss = new SpannableString(text);
                    ss.setSpan(new ForegroundColorSpan(textColor), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    toast = Toast.makeText(AppApplication.getContext(), ss, duration);
                } else {
                    toast = Toast.makeText(AppApplication.getContext(), text, duration);
                }
            }

            // The background is applied to whatever view the toast holds, whether custom or
            // default.
            View toastView = toast.getView();
            //判断外部是否设置backgroundResId
            if (backgroundResId != -1) {
                toastView.setBackgroundResource(backgroundResId);
            } else {
                //判断外部是否设置backgroundColor
                if (backgroundColor != 0x12000000) {
                    toastView.setBackgroundColor(backgroundColor);
                }
            }
            // Every toast, custom ones included, is centered and shifted by xOffset and yOffset.
            toast.setGravity(Gravity.CENTER, xOffset, yOffset);
            //显示Toast
            toast.show();
        } catch (Exception e) {
            // Any exception while building or showing is printed, and that message is not shown.
            e.printStackTrace();
        }
    }

    /**
     * 内部格式化String Toast方法post子线程显示
     *
     * @param format :String
     * @param duration : Toast.length
     * @param args :Object
     */
    private static void formatAndShow(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    /**
     * 内部显示Toast方法
     *
     * @param resId :Resources id
     * @param duration : Toast.length
     */
    private static void showResourceWithDuration(@StringRes int resId, int duration) {
        // The resource text is turned into a plain String, so styling spans in the resource are
        // not kept.
        showToast(AppApplication.getContext().getResources().getText(resId).toString(), duration);
    }

}

/*
 * Dialog that attaches to the top-level activity, takes its background from a color resource, and
 * shows a custom view supplied before it is created. The view is only stored by setCustomView and
 * applied in onCreate. When built as not cancelable, key presses bypass the base dialog handling.
 * On gaining focus it asks for a new layout if the window still has zero size.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.garrilix.wifi.R;

public class BaseContentDialog extends Dialog {

    private View contentView = null;
    boolean cancelable;

    public BaseContentDialog(Context context, boolean cancelable) {
        // The context passed in must be an Activity, or the cast in getRootActivity throws
        // ClassCastException.
        super(getRootActivity(context));
        this.cancelable = cancelable;
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.blank);
        }
    }

    /**
     * Recurses through getParent while the activity is a child, so an activity nested two levels
     * deep resolves to its outermost parent.
     */
    private static Context getRootActivity(Context context) {
        Activity temp = (Activity) context;
        if (temp.isChild()) {
            return getRootActivity(temp.getParent());
        }
        return temp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The title feature must be requested before setContentView, so this call comes first.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (contentView != null) {
                setContentView(contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not cancelable this returns false for every key without calling the base handler,
        // so the back key does not start the dialog's usual dismissal.
        return cancelable ? super.onKeyDown(keyCode, event) : false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (hasFocus && window != null) {
            View contentView = window.getDecorView();
            // Either dimension being zero is enough to trigger the relayout.
            if (contentView.getHeight() == 0 || contentView.getWidth() == 0) {
                contentView.requestLayout(); // 重新布局
            }
        }
    }

    /**
     * <b>注意：只能在show()方法前调用该方法（否则调用dialog的onCreate方法前，自定义的view就缺失）</b>
     */
    public void setCustomView(View customView) {
        contentView = customView;
    }
}

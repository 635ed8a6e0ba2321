package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.garrilix.wifi.R;

/**
 * The rocket of the phone boost: it shows which app is being looked at while the running apps are
 * gathered, and lifts off when the boost starts.
 */
public class RocketScanView extends ScanAnimationView {

    public RocketScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.function_icon_phone_boost);
    }

    /**
     * The text under the rocket; simple HTML such as "<b>..</b>" is allowed.
     */
    public void setContent(String html) {
        textView.setText(Html.fromHtml(html));
    }

    @Override
    protected void onFinishStarted() {
        textView.setText(R.string.boosting);
    }
}

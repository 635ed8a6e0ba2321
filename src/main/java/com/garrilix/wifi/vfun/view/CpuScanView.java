package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garrilix.wifi.R;

/**
 * The cooler of the CPU cool-down: it turns while the heating apps are gathered and blows cold
 * once the cool-down starts.
 */
public class CpuScanView extends ScanAnimationView {

    public CpuScanView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.function_icon_cpu_cooler);
        textView.setText(R.string.scaning);
    }

    @Override
    protected void onFinishStarted() {
        textView.setText(R.string.cooling);
    }
}

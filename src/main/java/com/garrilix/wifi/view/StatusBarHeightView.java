/*
 * Either acts as a spacer exactly as tall as the system status bar, or pads its own top by that
 * height and lays out its children normally, chosen by the first attribute of
 * Base_StatusBarHeightView. The height and mode are read once in the constructor, and onMeasure
 * depends on both.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garrilix.wifi.R;

public class StatusBarHeightView extends LinearLayout {

    private int statusBarHeight;
    private int paddingMode;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight(attrs);
    }

    private void initStatusBarHeight(@Nullable AttributeSet attrs) {
        // Below API 19, or when the dimen is missing, the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= 19) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Base_StatusBarHeightView);
            paddingMode = a.getInt(0, 0);
            a.recycle();
        }
        if(paddingMode == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 0, the default and also the mode when no attributes are given, ignores the height
        // spec and the children; the width follows the spec.
        if(paddingMode == 0) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * A square layout that stacks a WheelView2 filling the whole area, with a centred pointer
 * ImageView drawn on top. setConfig copies the non-empty fields of a Config2 into the wheel and
 * then applies them. rotateTo passes a target position to the wheel's startRotate. One
 * RotateListener is shared: the wheel gets it, and this view also calls onPointerClick on pointer
 * taps that AppStateUtils.isClickAllowed accepts. On the first measure pass the pointer is resized
 * once to 17% of the view's width.
 */
package com.garrilix.wifi.luckly.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AppStateUtils;

import java.util.List;

/**
 * @Description 圆盘
 */
public class WheelSurfView extends RelativeLayout {
    private WheelView2 wheelView;
    private Context context;
    private Integer pointerRes;
    private ImageView pointer;


    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The same attrs go to WheelView2, so both views read the same XML attribute set. The wheel is
     * added before the pointer, and RelativeLayout draws later children on top, which keeps the
     * pointer visible over the wheel.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.wheelSurfView);
            try {
                // attribute index 2 holds the pointer image resource
                pointerRes = a.getResourceId(2, 0);
            } finally {
                a.recycle();
            }
        }
        wheelView = new WheelView2(this.context, attrs);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        wheelView.setLayoutParams(params);
        addView(wheelView);
        pointer = new ImageView(this.context);
        // pointerRes stays null when no attrs were given and is 0 when the attribute is absent;
        // both fall back to R.drawable.node.
        if (pointerRes == null || pointerRes == 0) {
            pointer.setImageResource(R.drawable.node);
        } else {
            pointer.setImageResource(pointerRes);
        }

        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_IN_PARENT);
        pointer.setLayoutParams(params1);
        addView(pointer);
        pointer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setRotateListener is called, or taps refused by isClickAllowed, are
                // dropped.
                if (rotateListener != null && AppStateUtils.isClickAllowed()) {
                    rotateListener.onPointerClick((ImageView) v);
                }
            }
        });
    }

    /**
     * Ensures the pointer-resizing layout listener is registered only once, on the first measure
     * pass.
     */
    private boolean firstLayout = true;

    /**
     * getDefaultSize(0, spec) gives the spec size under AT_MOST or EXACTLY and 0 under
     * UNSPECIFIED. The width spec is then passed as the height spec, so children are laid out
     * square; for example, a 1080 px width gives a 1080x1080 area.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int size = getMeasuredWidth();
        int childWidthSize = size;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        if (firstLayout) {
            firstLayout = !firstLayout;

            final int measuredWidth = size;

            pointer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(19)
                @Override
                public void onGlobalLayout() {
                    // Removes itself first, so the resize runs only after the first global layout.
                    pointer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    float widthY = pointer.getMeasuredWidth();
                    float heightX = pointer.getMeasuredHeight();
                    float width = measuredWidth;
                    ViewGroup.LayoutParams params = pointer.getLayoutParams();
                    // Scales the pointer to 17% of the measured width and keeps its aspect ratio.
                    // For example, width 1000 with a 100x150 pointer gives 170 wide and
                    // 1000*0.17*150/100 = 255 high.
                    params.width = (int) (width * 0.17);
                    params.height = (int) (width * 0.17 * heightX / widthY);
                    pointer.setLayoutParams(params);
                }
            });
        }

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * 设置配置操作
     *
     * @param config
     */
    public void setConfig(Config2 config) {
        // config must not be null. Null or zero fields are skipped and leave the wheel's current
        // values in place, so a value cannot be reset to 0 through this method. applyConfig runs
        // last, after every setter.
        if (config.colors != null)
            wheelView.setmColors(config.colors);
        if (config.deses != null)
            wheelView.setmDeses(config.deses);
        if (config.swapImgRes != null && config.swapImgRes != 0)
            wheelView.setmHuanImgRes(config.swapImgRes);
        if (config.icons != null)
            wheelView.setmIcons(config.icons);
        if (config.mainImgRes != null && config.mainImgRes != 0)
            wheelView.setmMainImgRes(config.mainImgRes);
        if (config.minTimes != 0)
            wheelView.setmMinTimes(config.minTimes);
        if (config.textColor != 0)
            wheelView.setmTextColor(config.textColor);
        if (config.textSize != 0)
            wheelView.setmTextSize(config.textSize);
        if (config.type != 0)
            wheelView.setmType(config.type);
        if (config.varTime != 0)
            wheelView.setmVarTime(config.varTime);
        if (config.typeNum != 0)
            wheelView.setmTypeNum(config.typeNum);
        wheelView.applyConfig();
    }

    private RotateListener rotateListener;

    /**
     * 开始旋转监听事件
     *
     * @param rotateListener
     */
    public void setRotateListener(RotateListener rotateListener) {
        // The wheel and this view hold the same listener: the wheel for rotation events, and this
        // view for pointer taps.
        wheelView.setRotateListener(rotateListener);
        this.rotateListener = rotateListener;
    }

    /**
     * 所需转到的位置
     *
     * @param position
     */
    public void rotateTo(int position) {
        if (wheelView != null)
            wheelView.startRotate(position);
    }

    /**
     * 配置
     */
    public static final class Config2 {
        private int minTimes;//最小次数
        private List<Bitmap> icons;//奖品图片
        private String[] deses;//奖品名称
        private Integer[] colors;//扇形色值
        private int varTime;
        private int textColor;//文字色值
        private float textSize;//文字大小
        private int type;
        private int typeNum;
        private Integer swapImgRes;
        private Integer mainImgRes;//中央图片
    }

}

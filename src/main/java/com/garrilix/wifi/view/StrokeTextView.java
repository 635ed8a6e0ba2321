/*
 * Text view that outlines its glyphs: onDraw strokes the text with a separate paint in
 * strokeColor, then the normal drawing fills it on top. Colour and width come from the
 * StrokeTextView attributes, defaulting to #6E3C28 and 2dp, and the setters can change them. A
 * second TextView built from the same attributes is kept in step on text, measurement, layout and
 * layout params.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils;

/**
 * @description: 描边文字
 */
public class StrokeTextView extends AppCompatTextView {
    /** 内部文字控件 */
    private TextView innerTextView = null;
    /** 描边画笔 */
    private TextPaint strokePaint;
    /**描边颜色*/
    private int strokeColor;
    /**描边的宽度*/
    private int strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = DensityUtils.dpToPx(context, 2);
        //获取xml文件中设置的参数值
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Index 0 is the colour and index 1 the width; an XML width replaces the 2dp default,
        // truncated to whole pixels.
        strokeColor = type.getColor(0, Color.parseColor("#6E3C28"));
        strokeWidth = (int) type.getDimension(1, strokeWidth);
        type.recycle();
        innerTextView = new TextView(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Made on the first draw and reused; each frame copies size, flags and alpha from the
        // view's own paint so the outline matches the fill.
        if(strokePaint == null) {
            strokePaint = new TextPaint();
        }
        TextPaint mTextPaint = getPaint();
        strokePaint.setTextSize(mTextPaint.getTextSize());
        strokePaint.setFlags(mTextPaint.getFlags());
        strokePaint.setAlpha(mTextPaint.getAlpha());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        String text = getText().toString();
        // The outline is drawn before super.onDraw so the normal text covers its inner half,
        // leaving a border only outside the glyphs. Each line follows the text layout, so it lines
        // up with the fill across wrapped lines and any alignment.
        Layout layout = getLayout();
        if (layout == null) {
            // Before a layout exists, the text is centred across the whole width on the view's
            // baseline.
            canvas.drawText(text,(getWidth() - strokePaint.measureText(text)) / 2, getBaseline(), strokePaint);
        } else {
            CharSequence layoutText = layout.getText();
            float left = getTotalPaddingLeft();
            float top = getTotalPaddingTop();
            // Each line is placed by the layout's own offsets plus total padding;
            // getLineVisibleEnd leaves trailing spaces out of the outline.
            for (int i = 0; i < layout.getLineCount(); i++) {
                canvas.drawText(layoutText, layout.getLineStart(i), layout.getLineVisibleEnd(i),
                        left + layout.getLineLeft(i), top + layout.getLineBaseline(i), strokePaint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Copies the text to the inner view only when it differs, and asks for a redraw when it
        // does.
        CharSequence textCache = innerTextView.getText();
        if(textCache == null || !textCache.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerTextView.setLayoutParams(params);
    }

    /** 设置描边颜色 */
    public void setStrokeColor(int color){
        // Takes effect on the next draw; nothing here requests a redraw.
        strokeColor = color;
    }
    /** 设置描边宽度 */
    public void setStrokeWidth(int width){
        // The width is in pixels, unlike the dp default, and also applies from the next draw.
        strokeWidth = width;
    }
}

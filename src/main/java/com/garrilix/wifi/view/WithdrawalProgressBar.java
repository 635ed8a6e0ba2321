/*
 * Draws a withdrawal progress bar near the bottom of the view. A red rounded track spans the
 * width, and a yellow fill runs to progress times the width. A background bitmap and the text
 * "仅差<tipText>元" sit above the end of the fill. Sizes and positions are kept in dp and converted
 * with dpToPx only while drawing. onLayout caches the width, height and padding in dp, and
 * onSizeChanged builds the bitmap's source rectangle. setProgressNum and setTipText store their
 * value and invalidate, so the next onDraw repaints all four layers in order.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;

public class WithdrawalProgressBar extends View {

    Paint redPaint;
    Paint progressPaint;
    Paint textPaint;
    private int redColor;
    private int yellowColor;
    private int textColor;
    int paddingBottom, paddingLeft, paddingRight;
    /**
     * Converted twice, so it holds 11sp expressed in dp. At density 3 with font scale 1.3, spToPx
     * gives 43px and pxToDp gives 14dp. It is converted back to pixels when set on the paint.
     */
    int textSize = pxToDp(spToPx(11));
    /**
     * bottomMargin also sets the bar's thickness. The bar spans from 2*bottomMargin to
     * bottomMargin above the bottom padding, so it is 13dp tall.
     */
    int bottomMargin = 13, sideMargin = 40;//圆角进度条左右的空间
    int viewWidth, viewHeight;
    /**
     * A fraction of the full view width, not of the track; values above 1 are not clamped.
     */
    float progress = 0.7f;//进度条的进度
    String tipText = "4.5";//提示消息
    int textOffset = 29;//消息文字的左右偏移
    Bitmap bitmap;//提示文字的背景图
    private int bitmapWidth;
    private int bitmapHeight;
    private Rect bitmapRect;
    private RectF tipRect;

    public WithdrawalProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithdrawalProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initPaints() {
        redColor = Color.parseColor("#C7362B");
        redPaint = new Paint();
        redPaint.setColor(redColor);
        redPaint.setStrokeWidth(20);
        yellowColor = Color.parseColor("#FFC936");
        progressPaint = new Paint();
        progressPaint.setColor(yellowColor);
        progressPaint.setStrokeWidth(20);
        textColor = Color.parseColor("#FF0000");
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(textSize));
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(tf);
        textPaint.setStrokeWidth(dpToPx(80));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.baiyuan_yellowbg);
        // The bitmap size is stored in dp. onSizeChanged converts it back to pixels for the source
        // rectangle.
        bitmapWidth = pxToDp(bitmap.getWidth());
        bitmapHeight = pxToDp(bitmap.getHeight());
    }


    /**
     * The right edge follows progress. For example, with viewWidth 360 and progress 0.7, the bar
     * runs from 40dp to 212dp. Small progress values keep the right edge at the left edge.
     */
    private void drawProgress(Canvas canvas, Paint progressPaint) {
        RectF boundsrf = new RectF(dpToPx(sideMargin+paddingLeft),
                dpToPx(viewHeight - bottomMargin - bottomMargin-paddingBottom),
                dpToPx(Math.max(sideMargin+paddingLeft, viewWidth * progress - sideMargin-paddingRight)),
                dpToPx(viewHeight - bottomMargin-paddingBottom));
        canvas.drawRoundRect(boundsrf, dpToPx(80), dpToPx(80), progressPaint);
    }

    /**
     * With viewWidth 360, viewHeight 100 and no padding, the track covers 40 to 320dp across and
     * 74 to 87dp down.
     */
    private void drawBackground(Canvas canvas, Paint redPaint) {
        RectF boundsrf = new RectF(dpToPx(sideMargin+paddingLeft),
                dpToPx(viewHeight - bottomMargin - bottomMargin-paddingBottom),
                dpToPx(viewWidth - sideMargin-paddingRight),
                dpToPx(viewHeight - bottomMargin-paddingBottom));
        canvas.drawRoundRect(boundsrf, dpToPx(80), dpToPx(80), redPaint);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating.
     */
    private int spToPx(float spValue) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private int pxToDp(float pxValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * f1/4 is integer division, so with the default "4.5" and textSize 11, f1 is 66 and the shift
     * is 16dp. The bitmapWidth terms cancel on the right edge, so the bitmap is stretched into a
     * box bitmapWidth+15dp wide and about 0.9*bitmapHeight+6dp tall, whatever its real
     * proportions. Longer tip text moves the box right.
     */
    private void drawBitmap(Canvas canvas) {
        float f = viewWidth * progress - (bitmapWidth / 2);
        int f1 = textSize*(tipText.length()+3);
        tipRect = new RectF(dpToPx(f - bitmapWidth+f1/4-6f-3f-textOffset),
                dpToPx((float) (viewHeight - paddingBottom - bottomMargin - bitmapHeight * 1.7 - 9.0)),
                dpToPx(f+bitmapWidth-bitmapWidth+f1/4+6f-textOffset),
                dpToPx((float) (viewHeight - paddingBottom - bottomMargin - bitmapHeight * 1.5 + bitmapHeight * 0.2 + bitmapHeight / 2 + 5.0 - 9.0 + 1.0)));
        canvas.drawBitmap(bitmap, bitmapRect, tipRect, null);
    }

    private void drawTipText(Canvas canvas, Paint textPaint) {
        // With the defaults and a 360 by 100 view, f1 is 66 and f is 212, so the text baseline
        // starts near 165.6dp across and 58.6dp down. Here f1/3.8 is floating-point division.
        int f1 = textSize*(tipText.length()+3);
        float f= viewWidth * progress - sideMargin ;
        canvas.drawText( "仅差" + tipText + "元",
                dpToPx((float) (f-(f1/3.8)-textOffset)),
                dpToPx((float) (viewHeight - paddingBottom - bottomMargin - textSize * 2.4 - 2.0)),
                textPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn before the fill so the yellow covers the red, and the text is drawn
        // last so it sits on the bitmap.
        drawBackground(canvas, redPaint);
        drawProgress(canvas, progressPaint);
        drawBitmap(canvas);
        drawTipText(canvas, textPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = pxToDp(getWidth());
        // A view shorter than 100dp is still drawn as if 100dp tall, so the track stays at 74 to
        // 87dp from the top.
        viewHeight = pxToDp(getHeight()) >= 100 ? pxToDp(getHeight()) : 100;
        paddingBottom=pxToDp(getPaddingBottom());
        paddingLeft=pxToDp(getPaddingLeft());
        paddingRight=pxToDp(getPaddingRight());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int xpad = (int) (pxToDp(w)/2);
        int ypad = (int) (pxToDp(h)/2);

        // Rounding through dp and back can make this source rectangle differ from the real bitmap
        // size by about a pixel.
        bitmapRect = new Rect(0, 0,dpToPx(bitmapWidth),dpToPx(bitmapHeight));

    }

    /**
     * With width 360, a progress of 1.2 puts the fill's right edge at 392dp, past the track's
     * 320dp end.
     */
    public void setProgressNum(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTipText(String moneyStr) {
        this.tipText = moneyStr;
        invalidate();
    }

    public int dpToPx(float dpValue) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }


}

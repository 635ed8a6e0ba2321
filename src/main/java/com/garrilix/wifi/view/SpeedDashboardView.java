/*
 * Draws a speed gauge: a 240° ring starting at 150°, a gradient progress arc ending in a round
 * thumb, major and minor ticks, labels bent along the ring, and centred text for the speed, a
 * caption and the network type and name. onMeasure must run before onDraw, since it fixes the
 * centre, radius and every rectangle the drawing uses. setSpeedValue takes a number in the 0–80
 * range that angleForSpeed turns into the arc's length, while the centre text is formatted
 * separately from speedBytes through SpeedFormatter. The Paint, Path and Rect objects are made
 * once in initView and reused on every frame.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;

import java.text.DecimalFormat;

import unnamed.SpeedFormatter;

public class SpeedDashboardView extends View {
    /**
     * Angles follow the Canvas convention: 0° points right and angles grow clockwise, so 150° is
     * lower left and the arc ends at 150 + 240 = 390°, lower right.
     */
    private int startAngle = 150;
    private int sweepAngle = 240;
    private int minSpeed = 0;
    private int maxSpeed = 80;
    /**
     * 10 major intervals give 11 major ticks; with 3 sub-intervals each there are 30 minor
     * intervals.
     */
    private int tickCount = 10;
    private int subTickCount = 3;
    private String speedText = "";
    private float speedValue = 50;
    /**
     * Always written together with speedValue; setSpeedValue compares against it to skip redraws
     * for an unchanged value.
     */
    private float lastSpeedValue = 50;

    private String netName = "";
    private String netType = "";
    /**
     * 1 shows bits per second (the value times 8, in Mbps or Kbps); any other value shows the
     * formatter's number and unit unchanged.
     */
    private int unitMode = 1;
    private boolean showSpeedArc = true;


    private float centerX;
    private float centerY;
    private int backgroundColor;
    private int[] colors;
    private int padding;
    private int thumbSize;
    private int tickLength;
    private int strokeWidth;
    private int radius;
    /**
     * Distance from the view edge to the outer end of the ticks, set in onMeasure; textInset lies
     * further in, past the ticks, for the label ring.
     */
    private float ringInset;
    private float textInset;
    private RectF arcRect;
    private RectF innerArcRect;
    private RectF textRect;
    private float endAngle;
    private long speedBytes;
    private Paint paint;
    private Path tickPath;
    private String[] tickLabels;
    private Rect textBounds;
    private DecimalFormat df = new DecimalFormat("#.#");

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private String getNetName() {
        // Maps null or empty to "" so drawText gets a string; getNetType has no such guard.
        return !TextUtils.isEmpty(netName) ? netName : "";
    }

    private String getNetType() {
        return netType;
    }

    /**
     * Returns {x, y} at distance r from the centre at the given Canvas angle. Each branch reduces
     * the angle to one under 90° and sets signs by quadrant, which works out to (centerX + r·cos
     * a, centerY + r·sin a). Example: 150° takes the second branch, giving x = centerX − r·cos
     * 30°, y = centerY + r·sin 30°, below and left of centre. Angles above 270°, including the
     * 390° arc end, go to the last branch, where cos(360 − a) and −sin(360 − a) still give the
     * right point.
     */
    private float[] pointOnCircle(float r, float angle) {
        float[] ret = new float[2];
        if (angle < 90) {
            ret[0] = (float) (centerX + r * Math.cos(Math.toRadians(angle)));
            ret[1] = (float) (centerY + r * Math.sin(Math.toRadians(angle)));
        } else if (angle == 90) {
            ret[0] = centerX;
            ret[1] = centerY + r;
        } else if (angle > 90 && angle < 180) {
            ret[0] = (float) (centerX - r * Math.cos(Math.toRadians(180 - angle)));
            ret[1] = (float) (centerY + r * Math.sin(Math.toRadians(180 - angle)));
        } else if (angle == 180) {
            ret[0] = centerX - r;
            ret[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            ret[0] = (float) (centerX - r * Math.cos(Math.toRadians(angle - 180)));
            ret[1] = (float) (centerY - r * Math.sin(Math.toRadians(angle - 180)));
        } else if (angle == 270) {
            ret[0] = centerX;
            ret[1] = centerY - r;
        } else {
            ret[0] = (float) (centerX + r * Math.cos(Math.toRadians(360 - angle)));
            ret[1] = (float) (centerY - r * Math.sin(Math.toRadians(360 - angle)));
        }
        return ret;
    }

    /**
     * Opaque white within the inner 40% of the thumb's radius, fading to alpha 80 at the rim;
     * CLAMP keeps the rim colour beyond it.
     */
    private RadialGradient createThumbGradient(float centerX, float centerY) {
        return new RadialGradient(centerX, centerY, thumbSize / 2f, new int[]{Color.argb(255, 255, 255, 255),
                Color.argb(80, 255, 255, 255)}, new float[]{0.4f, 1f}, Shader.TileMode.CLAMP);
    }

    /**
     * Runs from transparent white to alpha 200 at the fraction of a full turn the current speed
     * covers, e.g. speed 20 → 96° → 96/360 ≈ 0.27. A sweep gradient starts at 0° (pointing right),
     * so the matrix rotates it by startAngle − 1 = 149°, just before the visible arc begins at
     * 151°.
     */
    private SweepGradient createSweepGradient() {
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, new int[]{Color.argb(0, 255, 255, 255),
                Color.argb(200, 255, 255, 255)}, new float[]{0, angleForSpeed(speedValue) / 360});
        Matrix matrix = new Matrix();
        matrix.setRotate(startAngle - 1, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    /**
     * Maps a speed to degrees past startAngle, with oneTickAngle = 240/10 = 24. Up to 40 it is
     * linear at 4.8° per unit, so 20 gives 96° and 40 gives 192°. Above 40 it adds 1.2° per unit
     * counted from 40, so 80 gives 192 + 48 = 240, the end of the arc.
     */
    private float angleForSpeed(float speed) {
        float oneTickAngle = sweepAngle * 1.0f / tickCount;
        if (speed > 40) {
            return oneTickAngle * 8 + oneTickAngle * 2 / 40f * (speed - 40);
        }
        return oneTickAngle * 10f / 50 * (speed - 0);
    }

    public float getSpeedValue() {
        return speedValue;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Steps run in a fixed order because each one changes the single shared Paint: track, progress
     * arc and thumb, major ticks, minor ticks, labels, then text. Paint state carries over between
     * frames, since it is only changed here, never recreated.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        paint.setAlpha(80);
        // Full track at alpha 80, trimmed by 1° at each end of the 150°–390° span.
        canvas.drawArc(arcRect, (float) (startAngle + 1f), sweepAngle - 2f, false, paint);

        paint.setAlpha(255);
        if (showSpeedArc) {
            paint.setShader(createSweepGradient());
            canvas.drawArc(arcRect, (float) (startAngle + 1f), angleForSpeed(speedValue) - 2f, false, paint);

            // The thumb's centre sits radius − thumbSize/2 from the centre, matching half the
            // width of arcRect, so it lands on the arc stroke at the speed's angle.
            float[] pos = pointOnCircle(radius - thumbSize / 2f, startAngle + angleForSpeed(speedValue));
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(createThumbGradient(pos[0], pos[1]));
            canvas.drawCircle(pos[0], pos[1], thumbSize / 2f, paint);
        } else {
            paint.setShader(createSweepGradient());
            canvas.drawArc(arcRect, (float) (startAngle + 1f), endAngle - startAngle - 2f, false, paint);
            float[] pos = pointOnCircle(radius - thumbSize / 2f, endAngle);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(createThumbGradient(pos[0], pos[1]));
            canvas.drawCircle(pos[0], pos[1], thumbSize / 2f, paint);
        }
        if (speedBytes < 2) {//流速接近0时刻度也使用渐变
            paint.setShader(createSweepGradient());
        } else {
            paint.setShader(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAlpha(80);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(tickLength);

        paint.setStrokeCap(Paint.Cap.ROUND);
        // A major tick is a line at the top of the ring, 270°, which is the middle of the
        // 150°–390° span; it runs from ringInset + 1dp inward by tickLength and is copied by
        // rotating the canvas.
        paint.setStrokeWidth(dpToPx(2));
        paint.setAlpha(120);
        float tickStartX = centerX;
        float tickStartY = ringInset + dpToPx(1);
        float tickEndX = centerX;
        float tickEndY = ringInset + dpToPx(1) + tickLength;
        canvas.save();
        canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);

        // sweepAngle / tickCount is int division, 240 / 10 = 24, so spacing is exact only while
        // tickCount divides sweepAngle. Five rotations each way reach 270 ± 120, i.e. 150° and
        // 390°: 11 major ticks in all.
        float tickOfAngle = sweepAngle / tickCount;
        for (int i = 0; i < tickCount / 2; i++) {
            canvas.rotate(-tickOfAngle, centerX, centerY);
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
        }
        // Restoring undoes the rotations so the second loop starts again from the top tick.
        canvas.restore();
        canvas.save();
        for (int i = 0; i < tickCount / 2; i++) {
            canvas.rotate(tickOfAngle, centerX, centerY);
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
        }
        canvas.restore();

        paint.setStrokeWidth(dpToPx(1));
        paint.setAlpha(80);
        tickStartX = centerX;
        tickStartY = ringInset + dpToPx(1);
        tickEndX = centerX;
        tickEndY = ringInset + dpToPx(1) + tickLength - dpToPx(2);
        canvas.save();
        canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);

        // 240 / 30 = 8° in int arithmetic; 15 steps each way again reach both ends, giving 31
        // minor ticks, 2dp shorter and 1dp wide, and every third one falls on a major tick.
        float tickOfAngleSub = sweepAngle / (tickCount * subTickCount);
        for (int i = 0; i < tickCount * subTickCount / 2; i++) {
            canvas.rotate(-tickOfAngleSub, centerX, centerY);
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
        }
        canvas.restore();
        canvas.save();
        for (int i = 0; i < tickCount * subTickCount / 2; i++) {
            canvas.rotate(tickOfAngleSub, centerX, centerY);
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, paint);
        }
        canvas.restore();

        paint.setTextSize(spToPx(10));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(160);
        for (int i = 0; i < tickLabels.length; i++) {
            paint.getTextBounds(tickLabels[i], 0, tickLabels[i].length(), textBounds);
            // Half the label's width turned into degrees at radius r' = radius − textInset − text
            // height: (w/2)/r' radians times 180/π. Subtracting it from the tick angle centres the
            // label on its tick, because drawTextOnPath starts text at the path's start.
            float adjustAngle = (float) (textBounds.width() * 180 / 2 / (Math.PI * (radius - textInset - textBounds.height())));
            tickPath.reset();
            // Label i belongs at startAngle + 24·i, e.g. i = 5 at 270°; the path spans the full
            // sweep so the text has room to run along it.
            tickPath.addArc(textRect, (float) (startAngle + sweepAngle / tickCount * i - adjustAngle), sweepAngle);
            canvas.drawTextOnPath(tickLabels[i], tickPath, 0, 0, paint);
        }

        paint.setAlpha(255);
        paint.setTextSize(spToPx(29));
        paint.setTextAlign(Paint.Align.CENTER);
        // The number comes back in [0] and its unit in [1].
        String[] speed = SpeedFormatter.formatSpeed(speedBytes);
        if (unitMode == 1) {

            // Converts to bits: e.g. "1.5" with "MB/s" becomes 12.0 and "Mbps"; any unit other
            // than MB/s or KB/s is labelled Mbps. The float is concatenated as is, so it prints
            // with a decimal point, as in "12.0".
            float a = NumberUtils.parseFloatOrZero(speed[0]) * 8;
            String unit = "MB/s".equals(speed[1]) ? "Mbps" : "KB/s".equals(speed[1]) ? "Kbps" : "Mbps";
            canvas.drawText(a + unit, centerX, centerY + dpToPx(5), paint);
        } else {
            canvas.drawText(speed[0] + speed[1], centerX, centerY + dpToPx(5), paint);
        }

        // Vertical offsets from the centre: caption 20dp above, speed 5dp below, network type 52dp
        // and name 75dp below.
        paint.setAlpha(160);
        paint.setTextSize(spToPx(12));
        canvas.drawText(speedText, centerX, centerY - dpToPx(20), paint);

        paint.setAlpha(255);
        paint.setTextSize(spToPx(20));
        canvas.drawText(getNetType(), centerX, centerY + dpToPx(52), paint);
        paint.setAlpha(160);
        paint.setTextSize(spToPx(15));
        canvas.drawText(getNetName(), centerX, centerY + dpToPx(75), paint);
    }

    /**
     * Sizes are fixed in dp rather than read from attributes; tickLabels holds 11 entries, one per
     * major tick, and colors[0], transparent, becomes the background fill.
     */
    private void initView() {
        thumbSize = dpToPx(10);
        strokeWidth = dpToPx(3);
        tickLength = dpToPx(10);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
        innerArcRect = new RectF();
        textRect = new RectF();
        tickPath = new Path();
        textBounds = new Rect();
        tickLabels = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        colors = new int[]{ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.color_orange),
                ContextCompat.getColor(getContext(), R.color.color_yellow),
                ContextCompat.getColor(getContext(), R.color.color_green),
                ContextCompat.getColor(getContext(), R.color.color_blue),};
        backgroundColor = colors[0];
    }

    /**
     * Sets all four paddings to the largest one so the dial stays centred. The width resolves a
     * 220dp request against the width spec and the height is 30dp less; centerY equals centerX, so
     * the circle's centre sits half a width down, not at mid-height. Example: 220dp wide gives
     * 220×190dp with the centre at (110, 110)dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);
        // Padding, half the thumb, then an 8dp gap, so the ticks start inside the arc; textInset
        // adds the tick length plus 6dp for the labels.
        ringInset = padding + thumbSize / 2f + dpToPx(8);
        textInset = ringInset + tickLength + dpToPx(1) + dpToPx(5);
        int size = View.resolveSize(dpToPx(220), widthMeasureSpec);
        radius = (size - padding * 2) / 2;
        setMeasuredDimension(size, size - dpToPx(30));
        centerX = getMeasuredWidth() / 2f;
        centerY = centerX;
        arcRect.set(padding + thumbSize / 2f, padding + thumbSize / 2f, getMeasuredWidth() - padding - thumbSize / 2f,
                getMeasuredWidth() - padding - thumbSize / 2f);
        innerArcRect.set(ringInset + tickLength / 2f, ringInset + tickLength / 2f,
                getMeasuredWidth() - ringInset - tickLength / 2f, getMeasuredWidth() - ringInset - tickLength / 2f);
        paint.setTextSize(spToPx(10));
        paint.getTextBounds("0", 0, 1, textBounds);
        // Reserves the height of "0" at the 10sp label size between textInset and the label path.
        textRect.set(textInset + textBounds.height(), textInset + textBounds.height(),
                getMeasuredWidth() - textInset - textBounds.height(), getMeasuredWidth() - textInset - textBounds.height());
    }

    public void setNetName(String netName) {
        // Neither name setter requests a redraw; new text shows on the next onDraw.
        this.netName = netName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setSpeedValue(float speedValue) {
        // Skips unchanged values and any outside minSpeed–maxSpeed (0–80): 85 leaves the arc where
        // it was rather than clamping to 80. postInvalidate schedules the redraw and may be called
        // off the UI thread.
        if (lastSpeedValue == speedValue) {
            return;
        }
        if (speedValue < minSpeed) {
            return;
        }
        if (speedValue > maxSpeed) {
            return;
        }
        this.lastSpeedValue = speedValue;
        this.speedValue = speedValue;
        postInvalidate();
    }
}

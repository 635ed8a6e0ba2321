/*
 * Animates a filled liquid level: two copies of one sine wave, shifted sideways at different
 * speeds, are drawn as vertical lines from the wave surface to the bottom, clipped to a shape with
 * a curved bottom. onSizeChanged builds the per-pixel wave table, the clip path and the step
 * sizes. Each onDraw rotates the table into two arrays, draws, advances the offsets and, while
 * amplitude is positive, posts another redraw, so the animation runs continuously. The level is
 * height scaled by progress / max; below max a fixed green gradient fills it, at max the plain
 * wave color.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

public class ColumnWaveProgressView extends View {

    /**
     * Pixels each wave moves per frame, scaled from 4 dp and 3 dp at a 330 dp reference width.
     */
    private int step1, step2;
    //默认颜色
    private int defaultColor = Color.parseColor("#27c824");
    //当前的进度颜色
    private int waveColor;
    //波纹的高度
    private float amplitude;
    private int progress;
    private int max;
    private int width, height;

    /**
     * One sine period across the width, one sample per pixel column; wave1Heights and wave2Heights
     * are rotated copies rebuilt each frame.
     */
    private float[] waveHeights;
    private int offset1;
    private int offset2;
    private float[] wave1Heights, wave2Heights;

    //路径
    private Path wavePath;
    private Paint paint;
    private DrawFilter drawFilter;
    protected Context context;

    private LinearGradient gradient;

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Created once and cached; it spans the view size at first use, so a later size change keeps
     * the earlier gradient.
     */
    private LinearGradient getLinearGradient() {
        if (gradient == null) {
            int startColor = Color.parseColor("#33DC2F");
            int endColor = Color.parseColor("#1BB417");
            int centerColor = Color.parseColor("#1BB417");
            int startColor2 = Color.parseColor("#5FF464");
            gradient = new LinearGradient(0, 0, width, height,
                    new int[] {startColor, endColor, centerColor, startColor2},
                    null,
                    Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        //获得自定义属性集合
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        //获得颜色值,默认颜色 green
        waveColor = typedArray.getColor(0, defaultColor);
        max = typedArray.getInt(2, 100);
        //获得波浪的振幅
        amplitude = typedArray.getDimension(1, 15);
        wavePath = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Only stores the value and posts a redraw; the arrays and sizes are filled later by
        // onSizeChanged.
        int progress = typedArray.getInt(3, 0);
        setProgress(progress);

        // 释放typedArray对象
        typedArray.recycle();
    }

    /**
     * 根据传入的dp值，返回对应的手机的像素值
     */
    private int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rotates waveHeights left by each offset: with width 5 and offset 2 the copy holds samples 2,
     * 3, 4, 0, 1. Offsets must not exceed the array length.
     */
    private void shiftWaves() {
        int length = waveHeights.length - offset1;
        System.arraycopy(waveHeights, offset1, wave1Heights, 0, length);
        System.arraycopy(waveHeights, 0, wave1Heights, length, offset1);

        length = waveHeights.length - offset2;
        System.arraycopy(waveHeights, offset2, wave2Heights, 0, length);
        System.arraycopy(waveHeights, 0, wave2Heights, length, offset2);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applies anti-aliasing and bitmap filtering to every draw in this frame.
        canvas.setDrawFilter(drawFilter);
        // save and restore confine the clip to this frame's wave drawing.
        canvas.save();
        //制作画布裁剪
        canvas.clipPath(wavePath);
        //获得水平偏移量
        shiftWaves();
        //获得竖直方向偏移量
        float scale = height - (float) progress / max * height;

        if (progress < max) {
            paint.setShader(getLinearGradient());
        } else {
            paint.setShader(null);
        }
        // One vertical line per pixel column for each wave; the overlap of the two gives the
        // layered crest.
        for (int i = 0; i < width; i++) {
            canvas.drawLine(i, scale - wave1Heights[i], i, height, paint);
            canvas.drawLine(i, scale - wave2Heights[i], i, height, paint);
        }
        canvas.restore();

        // Offsets advance after drawing so the next frame shows the waves moved by step1 and step2
        // pixels.
        offset1 += step1;
        offset2 += step2;
        if (offset1 >= width) {
            offset1 = 0;
        }
        if(offset2 > width) {
            offset2 = 0;
        }
        // This self-scheduled redraw keeps the waves moving; with zero amplitude the view redraws
        // only when asked.
        if (amplitude > 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        waveHeights = new float[w];
        wave1Heights = new float[w];
        wave2Heights = new float[w];
        offset1 = 0;
        offset2 = 0;
        // Angle step per pixel, so i from 0 to w covers one full period.
        float startAngle = (float) (2 * Math.PI / w);
        for (int i = 0; i < width; i++) {
            // Subtracting amplitude puts samples between 0 and -2 * amplitude, so the crest
            // touches the level line and troughs fall up to twice the amplitude below it.
            waveHeights[i] = (float) (amplitude * Math.sin(i * startAngle) - amplitude);
        }
        //初始化移动
        wavePath.reset();
        // Clip shape: a full-width top edge, straight sides down to h - 28, then a quadratic curve
        // pulled toward h + 20 at the middle, giving a rounded bottom.
        wavePath.moveTo(0, 0);
        wavePath.lineTo(w, 0);
        wavePath.lineTo(w, h - 28);
        wavePath.quadTo(w / 2, h + 20, 0, h - 28);
        wavePath.close();

        // Integer math: if 4 dp is 8 px and 330 dp is 660 px, a 660 px width gives step1 = 8 * 660
        // / 660 = 8.
        step1 = dpToPx(context, 4) * width / dpToPx(context, 330);
        step2 = dpToPx(context, 3) * width / dpToPx(context, 330);
    }


    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this be called from outside the UI thread.
        postInvalidate();
    }

    public void setWaveColor(int color) {
        waveColor = color;
        paint.setColor(color);
        invalidate();
    }

}

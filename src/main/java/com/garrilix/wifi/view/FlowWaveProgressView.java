/*
 * Draws a round fill gauge: a disc, two scrolling sine waves clipped to it whose level follows
 * progress over max, and a ring around it. onSizeChanged builds one sine table spanning the width,
 * along with the clip path and the scroll speeds. Each onDraw rotates that table into two copies
 * by separate offsets, draws them as vertical columns, advances the offsets and requests the next
 * frame, so onSizeChanged must have run before the first draw.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 水波圆形进度
 */
public class FlowWaveProgressView extends View {
    protected Context context;
    private int defaultWaveColor = Color.parseColor("#2DF498");
    private int waveColor;

    private RectF arcBounds;
    private Paint backgroundPaint;
    private Paint ringPaint;
    private int ringPadding;

    private long progress;
    private long max;
    private int frontSpeed;
    private int backSpeed;
    private int backOffset;
    /**
     * Holds one sine period over the width, shifted so values run from -2 × amplitude to 0.
     */
    private float[] waveBase;
    private float[] frontWave;
    private float[] backWave;
    private Paint wavePaint;
    /**
     * Wave height in px; 0 also ends the redraw loop.
     */
    private float amplitude;
    private int width, height;
    /**
     * wave
     */
    private Path clipPath;

    private DrawFilter drawFilter;
    /**
     * wave
     */
    private int frontOffset;

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Attributes are read by index: 0 colour, 1 amplitude (default 15 px), 2 max (default 100)
        // and 3 starting progress (default 0).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = a.getColor(0, defaultWaveColor);
        max = a.getInt(2, 100);
        amplitude = a.getDimension(1, 15F);
        clipPath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);

        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        //背景颜色
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#0EC872"));
        //外环颜色
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(context,5f));
        ringPaint.setColor(Color.parseColor("#26E38C"));
        //外环距离
        ringPadding = dpToPx(context,15f);

        setProgress(a.getInt(3, 0));
        a.recycle();
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, float dpValue) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * wave.
     */
    private void shiftWaves() {
        // Rotates the table left by each offset, so frontWave[i] = waveBase[(i + frontOffset) mod
        // width]; with width 4 and offset 1 the copy is b1 b2 b3 b0. Offsets must stay within 0 to
        // the width, which the wrap in onDraw ensures.
        System.arraycopy(waveBase, frontOffset, frontWave, 0, waveBase.length - frontOffset);
        System.arraycopy(waveBase, 0, frontWave, waveBase.length - frontOffset, frontOffset);

        System.arraycopy(waveBase, backOffset, backWave, 0, waveBase.length - backOffset);
        System.arraycopy(waveBase, 0, backWave, waveBase.length - backOffset, backOffset);
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);
        canvas.save();
        //背景
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        // The clip keeps the waves inside that disc; restore lifts it before the ring is drawn.
        canvas.clipPath(clipPath);

        shiftWaves();

        // With height 600, padding 45 and progress 50 of 100, level = 555 - 0.5 × 510 = 300;
        // progress 0 sits at 555 and max at 45.
        float level = height - ringPadding - progress / (float) max * (height - ringPadding - ringPadding);


        // Each column is a line from the wave surface down to the disc's bottom; as wave values
        // are 0 or below, the surface lies between level and level + 2 × amplitude.
        for (int i = 0; i < width; i++) {
            canvas.drawLine(i, level - frontWave[i], i, height-ringPadding, wavePaint);
            canvas.drawLine(i, level - backWave[i], i, height-ringPadding, wavePaint);
        }

        canvas.restore();
        // Radius is half of width minus 5 dp, so the outer edge of the 5 dp stroke touches the
        // view's side.
        canvas.drawCircle(width/2,height/2,(width-dpToPx(context,5f))/2,ringPaint);

        frontOffset += frontSpeed;
        backOffset += backSpeed;

        if (frontOffset >= width) {
            frontOffset = 0;
        }

        if (backOffset > width) {
            backOffset = 0;
        }


        // postInvalidate asks for the next frame straight away, keeping the animation running
        // every frame.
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

        waveBase = new float[width];
        frontWave = new float[width];
        backWave = new float[width];
        frontOffset = 0;
        backOffset = 0;

        float waveScale = (float) (2 * Math.PI / width);

        for (int i = 0; i < width; i++) {
            waveBase[i] = (float) (amplitude * Math.sin(i * waveScale) - amplitude);
        }
        arcBounds = new RectF(ringPadding, ringPadding, width - ringPadding, height-ringPadding);

        clipPath.reset();
        clipPath.addArc(arcBounds, 0, 360);
        // Integer math scales 4 dp and 3 dp per frame to a 330 dp reference width: at density 3
        // and 990 px wide, the speeds are 12 and 9 px.
        frontSpeed = dpToPx(context,4f) * width / dpToPx(context,330f);
        backSpeed = dpToPx(context,3f) * width / dpToPx(context,330f);
    }

    /**
     * max.
     */
    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    /**
     * 进度.
     */
    @SuppressLint("DefaultLocale")
    public void setProgress(long progress) {
        this.progress = progress;
        // postInvalidate lets progress be set off the UI thread; neither setProgress nor setMax
        // clamps the value.
        postInvalidate();
    }

    /**
     * wave颜色.
     */
    public void setWaveColor(int color) {
        waveColor = color;
        wavePaint.setColor(color);
        invalidate();
    }
}

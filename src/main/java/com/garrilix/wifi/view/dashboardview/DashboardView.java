/*
 * Draws a dial gauge with four parts: a 240° track arc starting at 150°, a gradient arc over the
 * filled fraction, 17 alternating ticks, and a needle whose angle follows currentValue divided by
 * maxNum. onSizeChanged stores the size and rebuilds arcRect and the sweep shader. onDraw then
 * moves the origin to the view centre, so every draw helper works in centre-relative coordinates.
 * setProgress starts a ValueAnimator from lastValue to the target, and each frame writes
 * currentValue and invalidates. When the animation ends, the target is recorded in lastValue and
 * currentValue is clamped into 0..maxNum.
 */
package com.garrilix.wifi.view.dashboardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils;

public class DashboardView extends View {

    /**
     * 圆弧画笔
     */
    private Paint progressPaint;
    /**
     * 背景画笔
     */
    private Paint backgroundPaint;
    /**
     * 文字画笔
     */
    private TextPaint dialTextPaint;
    /**
     * 指针画笔
     */
    private Paint pointerPaint;
    /**
     * 单位画笔
     */
    private TextPaint labelPaint;
    /**
     * 中心圆画笔
     */
    private Paint centerPaint;
    /**
     * 刻度画笔
     */
    private Paint tickPaint;
    /**
     * 进度圆弧的渐变画笔
     */
    private Paint sweepPaint;
    /**
     * 圆弧起始角度,默认150度
     */
    private int startAngle = 150;
    /**
     * 圆弧滑过的角度，默认240度
     */
    private int sweepAngle = 240;
    /**
     * 刻度线默认长度
     */
    private int tickLength;
    /**
     * 指针半径
     */
    private int pointerRadius;
    /**
     * 圆心背景半径
     */
    private int centerRadius;
    /**
     * 刻度线数量
     */
    private int tickCount;

    /**
     * 宽高
     */
    private int viewHeight, viewWidth;

    /**
     * Inset of the arc from the view edge; initSizes and setProgressStroke replace this default
     * with strokeWidth + 10.
     */
    private int padding = 30;
    private RectF pointerRect, arcRect;
    /**
     * Value currently shown, in the same units as maxNum; the elastic interpolator can push it
     * past the target while the animation runs.
     */
    private float currentValue;
    private float maxNum;
    /**
     * Start point of the next animation: the last finished target, or the value on screen when a
     * running animation was cancelled.
     */
    private float lastValue = 0;
    private Context context;
    private long duration;
    private ValueAnimator animator;
    private int strokeWidth, startColor, endColor;

    /**
     * Default elastic curve; setInterpolator replaces it only for animations started afterwards.
     */
    TimeInterpolator interpolator = new ElasticOutInterpolator();

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within R.styleable.DashboardView: 2 is stroke width
        // (default 16 px), 3 the start colour and 0 the end colour (both default white), 1 the
        // maximum (default 120).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashboardView, defStyleAttr, 0);

        strokeWidth = (int) ta.getDimension(2, 16);
        ta.getString(4);
        startColor = ta.getColor(3, Color.parseColor("#ffffff"));
        endColor = ta.getColor(0, Color.parseColor("#ffffff"));
        maxNum = ta.getInt(1, 120);
        ta.recycle();

        // init runs after the attributes are read because initSizes derives padding from
        // strokeWidth and initPaints gives both arc paints that width.
        init(context);
    }

    public void setStartNum(float startNum){
    }
    //动画
    private void setAnimator(final float targetValue) {
        // Cancelling fires the old listener's onAnimationEnd, which sets lastValue to the old
        // target, so lastValue is reset to the value shown mid-swing and the new animation
        // starts from there.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            lastValue = currentValue;
        }
        // The cast applies before multiplying, so each whole unit of distance adds 20 ms: going
        // from 0 to 60 takes 1200 ms, and a distance under 1 gives 0 ms.
        duration = (long) Math.abs(targetValue - lastValue) * 20;
        animator = ValueAnimator.ofFloat(lastValue, targetValue).setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lastValue = targetValue;
                // The elastic curve ends slightly above 1 and swings past the target, so the final
                // value can leave 0..maxNum; only values outside that range are clamped and
                // redrawn.
                if(currentValue<0){
                    currentValue=0;
                    invalidate();
                }
                if(currentValue>maxNum){
                    currentValue=maxNum;
                    invalidate();
                }

            }
        });
        animator.start();
    }

    private void drawDial(Canvas canvas) {
        // Ticks and the centre circle are drawn before the arcs and needle, so those paint on top
        // of them.
        drawTicks(canvas);
        drawCenter(canvas);
    }

    private void initPaints() {
        //圆弧画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        progressPaint.setColor(Color.parseColor("#30CFBE"));
        progressPaint.setDither(true);

        // This paint gets its shader only in updateSweepShader, once the view has a size.
        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);
        sweepPaint.setStrokeWidth(strokeWidth);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeCap(Paint.Cap.ROUND);
        sweepPaint.setDither(true);

        //背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#00000000"));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setDither(true);
        //文字
        dialTextPaint = new TextPaint();
        dialTextPaint.setAntiAlias(true);
        dialTextPaint.setStyle(Paint.Style.FILL);
        dialTextPaint.setDither(true);
        //指针画笔
        pointerPaint = new Paint();
        // Both gradient stops are the same colour, so the needle fills with one colour.
        LinearGradient lg = new LinearGradient(0, 0, 150, 150,
                Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                Shader.TileMode.MIRROR);
        pointerPaint.setAntiAlias(true);
        pointerPaint.setShader(lg);
        pointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pointerPaint.setDither(true);

        //下标单位文字
        labelPaint = new TextPaint();
        labelPaint.setColor(Color.parseColor("#99333333"));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtils.spToPx(context, 12));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setFakeBoldText(true);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        //中间小圆
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setDither(true);
        //刻度线

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3));
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setDither(true);
    }

    private void drawCenter(Canvas canvas) {
        // Fills a circle of centerRadius at the origin with backgroundPaint, whose colour has zero
        // alpha.
        canvas.drawCircle(0, 0, centerRadius, backgroundPaint);
    }

    /**
     * 初始化尺寸大小
     */
    private void initSizes() {
        // All sizes are converted from dp to px; pointerRadius and centerRadius are half of 19 dp
        // and 45 dp.
        tickLength = DensityUtils.dpToPx(context, 13);
        pointerRadius = DensityUtils.dpToPx(context, 19) / 2;
        centerRadius = DensityUtils.dpToPx(context, 45) / 2;
        tickCount = 17;
        padding = strokeWidth+10;
        // The needle's base circle, of radius pointerRadius around the origin, which drawPointer's
        // first arc follows.
        pointerRect = new RectF(-pointerRadius, -pointerRadius, pointerRadius, pointerRadius);
    }

    /**
     * 测量大小
     */
    private int measureDimension(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Any mode other than EXACTLY, including wrap_content's AT_MOST, yields 200 dp whatever
        // size is offered.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = DensityUtils.dpToPx(context, 200);
        }
        return result;
    }
    //前端环状
    private void drawProgressArc(Canvas canvas, float progress) {
        // 首先绘制背景圆弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);
        // 然后绘制进度圆弧
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        if (progress <= 0) {
            return;
        }
        canvas.drawArc(arcRect, startAngle, sweepAngle * progress, false, sweepPaint);
    }

    private void init(Context context) {
        this.context = context;
        initSizes();
        initPaints();
    }

    private void drawContent(Canvas canvas, float currentValue) {
        drawProgressArc(canvas, currentValue);
        drawPointer(canvas, currentValue);
    }

    /**
     * 更新与画面相关的矩形
     */
    private void updateArcRect() {
        // The rectangle is centred on the origin and inset by padding plus the view's own padding.
        // For example, a 200×200 px view with strokeWidth 16 and no view padding gets padding 26
        // and arcRect (-74, -74, 74, 74).
        arcRect = new RectF(
                -viewWidth / 2 + padding + getPaddingLeft(),
                getPaddingTop() - viewHeight / 2 + padding,
                viewWidth / 2 - getPaddingRight() - padding,
                viewHeight / 2 - getPaddingBottom() - padding);
    }

    //整体旋转角度
    private void drawTicks(Canvas canvas) {
        canvas.save();
        // Ticks are drawn pointing up (negative y), and rotating by -120° turns that direction to
        // 150°, the arc start. Each of the 17 ticks then turns a further 240/16 = 15°, so tick 16
        // lands at 390°, that is 30°, the arc end.
        canvas.rotate(-(180 - startAngle + 90), 0, 0);
        //刻度起点
        int tickStartPoint = -viewHeight / 2 + padding + strokeWidth;
        float degrees = sweepAngle / ((tickCount - 1)*1.0f);
        for (int i = 0; i < tickCount; i++) {
            canvas.save();
            //以圆点作为旋转中心
            canvas.rotate(degrees * i, 0, 0);
            tickPaint.setStrokeCap(Paint.Cap.ROUND);
            // Even ticks, 9 of them including both ends, get the track colour and odd ticks get
            // grey.
            if(i%2==0){
                tickPaint.setColor(Color.parseColor("#30CFBE"));
            }else {
                tickPaint.setColor(Color.parseColor("#EEEEEE"));
            }
            // The line spans radii R-5 to R-tickLength, where R = viewHeight/2 - padding -
            // strokeWidth, which places the ticks just inside the arc.
            canvas.drawLine(0, tickStartPoint + 5, 0, tickLength + tickStartPoint, tickPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * 绘制指针
     */
    private void drawPointer(Canvas canvas, float currentValue) {
        canvas.save();
        //绕着中心圆旋转角度
        canvas.rotate(sweepAngle * (currentValue-0.5f) - 180, 0, 0);
        Path mPointerPath = new Path();

        //线的梯形高度
        float trapezoid = viewHeight / 2 - padding  - strokeWidth - pointerRadius / 4 - tickLength * 2;
        RectF topRect = new RectF(-pointerRadius / 4,
                trapezoid - pointerRadius / 4,
                pointerRadius / 4, trapezoid + pointerRadius / 4);

        // The outline starts at (0, r/2) with a line to (r, 0). It then runs over the top of
        // pointerRect to (-r, 0), down to the tip, and around a half-circle cap of radius r/4.
        // Finally it returns to (r, 0) and closes.
        mPointerPath.moveTo(0, pointerRadius / 2);
        mPointerPath.arcTo(pointerRect, 0, -180);
        mPointerPath.lineTo(-pointerRadius / 4, trapezoid);
        mPointerPath.lineTo(0, trapezoid);
        mPointerPath.arcTo(topRect, 180, -180);
        mPointerPath.lineTo(pointerRadius, 0);
        mPointerPath.close();

        //中心圆
        Path mCircularPath = new Path();
        // A dot of radius pointerRadius/3 drawn over the needle base, after the needle.
        mCircularPath.addCircle(0, 0, pointerRadius / 3, Path.Direction.CW);

        canvas.drawPath(mPointerPath, pointerPaint);
        canvas.drawPath(mCircularPath, centerPaint);
        canvas.restore();
    }

    private void updateSweepShader() {
        updateArcRect();
        // The three colours spread evenly around the full circle, at 0°, 180° and 360°. The 90°
        // pre-rotation moves startColor to the bottom, in the arc's gap. As a result the arc runs
        // from a start/end mix at 150°, through pure endColor at the top, to near white at 30°.
        SweepGradient shader = new SweepGradient(0, 0,
                new int[]{startColor, endColor, Color.WHITE},
                null);
        Matrix matrix = new Matrix();
        matrix.preRotate(90f, 0, 0);
        shader.setLocalMatrix(matrix);
        sweepPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shown value as a fraction of maxNum; for example, 90 of 120 gives 0.75.
        float progress = currentValue/maxNum;
        //中心小圆移到View的中心点
        canvas.translate(viewWidth / 2, viewHeight / 2);
        drawDial(canvas);
        drawContent(canvas, progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth() ;
        viewHeight = getHeight();
        // arcRect and the shader both depend on the size, so both are rebuilt on every size
        // change.
        updateSweepShader();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // No redraw is requested here, so the new value shows on the next draw; while an animation
        // runs, lastValue is its start value, not the target.
        currentValue = lastValue;
    }

    /**
     * 设置渐变色的结束色
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateSweepShader();
    }

    /**
     * 设置动画插补器
     *
     * @param interpolator 速度类型，默认弹起的速度
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        // setAnimator reads this field when it builds each animator, so only later animations use
        // the new value.
        this.interpolator = interpolator;
    }

    /**
     * 单位设置，当前为空实现
     */
    public void setUnit(String label) {
    }

    public void setMaxNum(float maxNum){
        // Takes effect on the next draw; the end-of-animation clamp also uses the new maximum.
        this.maxNum=maxNum;
    }

    /**
     * 设置进度
     *
     * @param progress 当前进度值
     */
    public void setProgress(int progress) {
        // The value is in maxNum units and is animated from lastValue.
        setAnimator(progress);
    }

    /**
     * 设置画笔宽度
     *
     * @param progressStroke 画笔的宽度，单位dp
     */
    public void setProgressStroke(int progressStroke) {
        // Converted from dp; padding is recomputed with the same formula as initSizes, so the arc,
        // ticks and needle all move inward or outward with it.
        strokeWidth = DensityUtils.dpToPx(context, progressStroke);
        sweepPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        padding = strokeWidth + 10;
        updateArcRect();
        invalidate();
    }

    /**
     * 设置渐变色的起始色
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Rebuilding the shader also rebuilds arcRect from the current size.
        updateSweepShader();
    }
}

/*
 * Draws a grouped bar chart of seven slots: two series side by side, horizontal grid lines with
 * value labels on the left, and a text label under each pair. Each bar is a vertical line stroked
 * lineWidth wide, and its height is the value's share of maxValue across the space between the two
 * paddingBottom margins. The view's width is computed from the slot count and spacing, while its
 * height comes from the parent's spec. onDraw draws the labels, then the grid, then the bars, so
 * the bars paint over the grid lines.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrilix.wifi.R;

public class DoubleLineChatView extends View {
    //显示数值绑定
    private int[] values1={0,0,0,0,0,0,0};
    /**
     * Second series, index-aligned with values1 and labels; each drawing loop uses its own array's
     * length, but the width uses values1.length.
     */
    private int[] values2={0,0,0,0,0,0,0};
    /**
     * Y labels are maxValue / yStep * i in integer division, one for each of the five bands;
     * maxValue 5000 gives 0, 1000, ..., 5000.
     */
    int yStep=5;
    private String[] labels={"","","","","","",""};
    /**
     * Value that reaches the top grid line; bar heights and the axis labels are both scaled
     * against it.
     */
    private int maxValue;
    //颜色绑定
    private int lineColor1=Color.RED;
    private int lineColor2=Color.BLUE;

    private int labelColor= Color.RED;
    private int yLabelColor= Color.BLUE;
    private int gridColor=Color.parseColor("#E4E4E4");
    //内边距绑定
    private float paddingLeft;
    private float paddingBottom;
    private float paddingInner;//柱形图左右内边距
    private float spacing;//2条柱形图之间的宽度
    private float lineWidth;//折线宽度
    //尺寸绑定
    private float labelTextSize;
    private float axisTextSize;
    private int viewWidth;
    private int viewHeight;
    //画笔
    private Paint line1Paint, labelPaint,line2Paint,yLabelPaint,gridPaint;
    private Context context;

    public  DoubleLineChatView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public DoubleLineChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.DoubleLineChatView);
        //获取自定义属性的值赋给全局变量
        this.lineWidth=typedArray.getDimension(R.styleable.DoubleLineChatView_lineWidth,sp2px(this.context,30));
        this.lineColor1=typedArray.getColor(R.styleable.DoubleLineChatView_lineColor1, lineColor1);
        this.lineColor2=typedArray.getColor(R.styleable.DoubleLineChatView_lineColor2,lineColor2);
        this.labelColor=typedArray.getColor(R.styleable.DoubleLineChatView_labelColor,labelColor);
        this.yLabelColor=typedArray.getColor(R.styleable.DoubleLineChatView_yLabelColor,yLabelColor);
        this.labelTextSize=typedArray.getDimension(R.styleable.DoubleLineChatView_labelTextSize, dp2px(this.context,14));
        this.gridColor=typedArray.getColor(R.styleable.DoubleLineChatView_gridColor,gridColor);
        this.axisTextSize=typedArray.getDimension(R.styleable.DoubleLineChatView_axisTextSize,dp2px(this.context,14));
        this.paddingInner=typedArray.getDimension(R.styleable.DoubleLineChatView_Inner,sp2px(this.context,20));
        this.spacing=typedArray.getDimension(R.styleable.DoubleLineChatView_spacing,sp2px(this.context,5));
        this.maxValue=typedArray.getInteger(R.styleable.DoubleLineChatView_maxValue,1000);
        this.paddingLeft=typedArray.getDimension(R.styleable.DoubleLineChatView_paddingLeft,sp2px(this.context,40));
        this.paddingBottom=typedArray.getDimension(R.styleable.DoubleLineChatView_paddingBottom,sp2px(this.context,40));
        typedArray.recycle();
        initPaints();
    }
    /**
     * 设置宽度和高度
     * @param heightMeasureSpec
     */
    private void setDimension(int heightMeasureSpec) {
        //确定自定义view 的宽度和高度
        viewWidth= (int) (paddingLeft+values1.length*(paddingInner+spacing+2*lineWidth));
        // Height is taken from the spec size whatever its mode; the width above ignores the width
        // spec and gives each value a slot of paddingInner+spacing+2*lineWidth, e.g. 20+5+60 = 85
        // dp at the defaults, 40+7*85 = 635 dp in all.
        viewHeight= MeasureSpec.getSize(heightMeasureSpec);
        Log.i("DoubleLineChatView", "mViewWidth=" + viewWidth + "px");
        Log.i("DoubleLineChatView", "mViewHeight=" + viewHeight + "px");
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 按屏幕的scaledDensity将数值转为px
     */
public static  int dp2px(Context context,float dpValue){
    final float scale=context.getResources().getDisplayMetrics().scaledDensity;
    // Adding 0.5 before the cast rounds to nearest, e.g. 14 at a scale of 2.625 gives 36.75+0.5,
    // stored as 37.
    return (int)(dpValue*scale+0.5f);
}
    /**
     * 按屏幕的density将数值转为px
     */
public static  int sp2px(Context context,float spValue){
    final  float scaleDensity=context.getResources().getDisplayMetrics().density;
    return (int) (spValue*scaleDensity+0.5f);
}

    /**
     * 初始化画笔的方法
     */
    private void initPaints() {
        //画折线画笔
        line1Paint=new Paint();
        line1Paint.setColor(lineColor1);
        line1Paint.setStrokeWidth(lineWidth);
        line1Paint.setAntiAlias(true);

        line2Paint=new Paint();
        line2Paint.setColor(lineColor2);
        line2Paint.setStrokeWidth(lineWidth);
        line2Paint.setAntiAlias(true);

        //画x label画笔
         labelPaint=new Paint();
         labelPaint.setColor(labelColor);
         labelPaint.setTextSize(labelTextSize);
         labelPaint.setAntiAlias(true);

        //画y label画笔
        yLabelPaint=new Paint();
        yLabelPaint.setColor(yLabelColor);
        yLabelPaint.setTextSize(axisTextSize);
        yLabelPaint.setAntiAlias(true);

        //画网格线画笔
        gridPaint=new Paint();
        // The grid stroke is a fixed 3 pixels and is not scaled by density.
        gridPaint.setStrokeWidth(3);
        gridPaint.setColor(gridColor);
        gridPaint.setTextSize(axisTextSize);
        gridPaint.setAntiAlias(true);

    }

    /**
     * 画2条折线的方法
     */
    private void drawLines(Canvas canvas) {
    //画折线1
    for(int i=0;i<values1.length;i++){
        // Because of the stroke width, a bar drawn at startX-paddingInner covers
        // paddingLeft+i*slot up to lineWidth further right, so each slot holds bar, spacing, bar,
        // then paddingInner.
        float startX=paddingLeft+paddingInner+lineWidth/2f+i*(paddingInner+spacing+2*lineWidth);
        // The bar rises from the baseline at viewHeight-paddingBottom; with viewHeight 600,
        // paddingBottom 40 and maxValue 1000, a value of 500 is 260 px tall and reaches y=300.
        float stopY=viewHeight-paddingBottom-values1[i]*(viewHeight-2*paddingBottom)/maxValue;
        canvas.drawLine(Math.max(startX-paddingInner,paddingLeft),viewHeight-paddingBottom,Math.max(startX-paddingInner,paddingLeft),stopY,line1Paint);
    }
    //画折线2
        for(int i=0;i<values2.length;i++){
            // The second series is shifted right by spacing+lineWidth, so it sits just after the
            // first bar's gap.
            float startX =paddingLeft+paddingInner+spacing+lineWidth+lineWidth/2f+i*(paddingInner+spacing+2*lineWidth);
            float stopY=viewHeight-paddingBottom-values2[i]*(viewHeight-2*paddingBottom)/maxValue;
            canvas.drawLine(Math.max(startX-paddingInner,paddingLeft),viewHeight-paddingBottom,Math.max(startX-paddingInner,paddingLeft),stopY,line2Paint);
        }
    }

    /**
     * 画X 轴label的方法
     */
    private void drawLabels(Canvas canvas) {
    for (int i=0;i<labels.length;i++){
        String label=labels[i];
        //测量label 字符串长度
        float startX=labelPaint.measureText(label,0,label.length());
        // After the offsets on the drawText line, the label's centre lands on the spacing gap
        // between the pair of bars.
        float baseX =paddingLeft+paddingInner+spacing/2f+lineWidth+i*(paddingInner+spacing+2*lineWidth);
        //基线
        Paint.FontMetricsInt fontMetrics=labelPaint.getFontMetricsInt();
        //垂直居中
        int baseY=(int) ((fontMetrics.bottom-fontMetrics.top)/2-fontMetrics.bottom);
        // baseY moves the baseline so the text is vertically centred on a point paddingBottom/2
        // above the bottom edge.
        float labelY=viewHeight-paddingBottom/2f+baseY;
        //画label
        labelPaint.setColor(labelColor);
        // The x position is clamped to 0 so that a wide label in the first slot does not start
        // off-screen.
        canvas.drawText(label, Math.max(baseX-startX/2-paddingInner,0),labelY,labelPaint);
    }
    }

    /**
     * 画Y 轴刻度和网格线的方法
     */
    private void drawYAxis(Canvas canvas) {
        for (int i=0;i<6;i++){
            // Integer division gives six labels from 0 to maxValue, e.g. 0, 200, ..., 1000 for
            // maxValue 1000.
            String label=maxValue/yStep*i+"";
            //测量label 字符串的长度
            float startX=yLabelPaint.measureText(label,0,label.length());
            float baseX=paddingLeft/2f-startX/2f;
            //基线
            Paint.FontMetricsInt fontMetrics=yLabelPaint.getFontMetricsInt();
            //垂直居中
            int baseY=(int) ((fontMetrics.bottom-fontMetrics.top)/2-fontMetrics.bottom);
            // Rows sit at fixed fifths of the plotting height, so the label values line up with
            // their rows only while yStep is 5.
            float labelY=(viewHeight-paddingBottom-i*(viewHeight-2*paddingBottom)/5)+baseY;
            //画label
            canvas.drawText(label,baseX,labelY,yLabelPaint);
            //画网格线
            float begin=paddingLeft;
            float stopY=viewHeight-paddingBottom-i*(viewHeight-2*paddingBottom)/5;
            // Grid lines stop 15 px short of the right edge.
            float stopX=viewWidth-15;
            float startY=viewHeight-paddingBottom-i*(viewHeight-2*paddingBottom)/5;
            // The start and end y are equal, so every grid line is horizontal.
            canvas.drawLine(begin,stopY,stopX,startY,gridPaint);
        }

    }

    /**
     * 测量view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super's measured size is immediately replaced by setDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setDimension(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabels(canvas);
        drawYAxis(canvas);
        drawLines(canvas);
    }
}

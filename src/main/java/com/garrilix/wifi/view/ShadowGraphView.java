/*
 * Draws a smoothed line chart of seven integer values with a shaded area underneath, horizontal
 * grid lines with value labels, and a text label under each point. setData stores the two lists
 * and requests a redraw. onDraw then runs computeMaxValue, computeScale and computePoints, in that
 * order, to turn values into pixel positions held in fields, before drawing the baseline, the grid
 * and the curve. onMeasure caches the size that every step uses. drawCurve reuses the shared
 * curvePath for both the stroked line and the filled area, so the path must be stroked before
 * drawArea extends it.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

 public class ShadowGraphView extends View {
     
     /**
      * Fraction of half the span between a point's two neighbours that is used as its Bézier
      * tangent; 0 would give straight segments and larger values give rounder bends.
      */
     private float smoothness = 0.36f;
     
     private Paint valuePaint; // 值文字的画笔
     
     /**
      * Set by computeMaxValue on each draw, to 2000 or 12000.
      */
     private float maxValue;
     /**
      * One 28th of the view width; points sit four steps apart, so the seven points span 24 steps.
      */
     private float xStep;
     private float viewHeight;
     private float viewWidth;
     private List<Integer> values;
     private List<String> labels;
     /**
      * Five grid levels: the baseline at 0, drawn by drawBaseline, plus four lines that
      * drawGridLabels draws at quarter fractions of maxValue.
      */
     int gridCount=5;
     private List<PointF> dataPoints; // 存储数据点的坐标
     private List<PointF> curvePoints; // 存储数据点的坐标
     private Path curvePath; // 存储曲线的路径

     private Paint pinkPaint;
     private Paint textPaint;

     private Paint borderPaint;
     private Paint whitePaint;

     private Paint areaPaint;
     private float bottomPadding;

     private Paint linePaint;
     private Paint gridPaint;
     
     private float yScale;
     public ShadowGraphView(Context context, AttributeSet attrs) {
          super(context, attrs);
          initPaints();
     }
     
     /**
      * Draws lines and labels for grid levels 1 to gridCount-1. With maxValue 2000 the levels are
      * 500, 1000, 1500 and 2000, each placed at the same height that a point with that value gets
      * in computePoints.
      */
     private void drawGridLabels(Canvas canvas) {
          Rect bounds = new Rect();
          gridPaint.getTextBounds("0", 0, 1, bounds);
          for (int i = 1; i < gridCount; i++) {
               float gridValue = maxValue / (gridCount-1) * i;
               float y = viewHeight - gridValue * yScale;
               String gridLabel = String.valueOf((int) gridValue);
               // The label sits above its line by half the height of "0", as measured with
               // gridPaint, plus 4dp.
               canvas.drawText(gridLabel, 0, y - bottomPadding -(bounds.height() / 2)- dpToPx(4 ), textPaint);
               canvas.drawLine(0, y - bottomPadding, viewWidth, y - bottomPadding, gridPaint);
          }
     }
     
     /**
      * Must run after maxValue is set and after onMeasure has cached the size, because both feed
      * the scale.
      */
     private void computeScale() {
          Rect bounds = new Rect();
          textPaint.getTextBounds("分", 0, 1, bounds);
          // The usable height leaves room for the bottom label band and two text heights at the
          // top. Example: height 600, bottomPadding 96 and text height 30 give (600-96-60)/2000 =
          // 0.222 px per unit.
          yScale = (viewHeight - bottomPadding- 2 * bounds.height()) / maxValue;
          xStep =  viewWidth / 28f;
     }
     
     private void initPaints() {
          // 初始化值点画笔
          valuePaint = new Paint();
          valuePaint.setColor(Color.parseColor("#17CAAA"));
          valuePaint.setAntiAlias(true);
          valuePaint.setTextSize(dpToPx(getContext(), 12));
          valuePaint.setStrokeWidth(dpToPx(getContext(), 1));
          
          pinkPaint = new Paint();
          pinkPaint.setColor(Color.parseColor("#FFBABA"));
          pinkPaint.setAntiAlias(true);

          textPaint = new Paint();
          textPaint.setColor(Color.parseColor("#999999"));
          textPaint.setAntiAlias(true);
          textPaint.setTextSize(dpToPx(getContext(), 11));
          
          borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 使用抗锯齿标志以获得更平滑的边缘
          borderPaint.setColor(Color.parseColor("#8BE4D4")); // 设置画笔颜色
          borderPaint.setStrokeWidth(dpToPx(getContext(), 2));
          borderPaint.setStyle(Paint.Style.STROKE);
          
          whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          whitePaint.setColor(Color.WHITE);
          whitePaint.setStyle(Paint.Style.FILL);

          areaPaint = new Paint();
          areaPaint.setAntiAlias(true);
          areaPaint.setColor(0x50ffffff);
          areaPaint.setStyle(Paint.Style.FILL);

          // Height reserved under the baseline for the point labels; every plotted y is shifted up
          // by it.
          bottomPadding = dpToPx(35);
          
          linePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 使用抗锯齿标志以获得更平滑的边缘
          linePaint.setColor(Color.parseColor("#F59696")); // 设置画笔颜色
          linePaint.setStrokeWidth(dpToPx(getContext(), 3));
          linePaint.setStyle(Paint.Style.STROKE); // 线条样式
          linePaint.setStrokeCap(Paint.Cap.ROUND);
          
          gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          gridPaint.setStyle(Paint.Style.STROKE); // 线条样式
          gridPaint.setStrokeCap(Paint.Cap.ROUND);
          gridPaint.setColor(Color.parseColor("#DDDDDD")); // 设置画笔颜色
          gridPaint.setStrokeWidth(dpToPx(0.5f));
          
          curvePath = new Path();

     }


     /**
      * Copies dataPoints into curvePoints and builds one cubic segment per consecutive pair of
      * points. It strokes the path, draws the label under each point, then hands the same path to
      * drawArea for the fill.
      */
     private void drawCurve(Canvas canvas) {
          if (dataPoints == null || dataPoints.size() == 0) {
               return;
          }

          if (curvePoints == null) {
               curvePoints = new ArrayList<>();
          }else{
               curvePoints.clear();
          }

          curvePoints.addAll(dataPoints);


          // 初始化 Path 对象
          curvePath.reset(); // 清空之前的路径
          curvePath.moveTo(curvePoints.get(0).x, curvePoints.get(0).y);

          // 计算曲线路径
          float x_cur;
          float y_cur;
          float x_pre;
          float y_pre;
          float x_next;
          float y_next;
          float s_control_xl=0;
          float s_control_yl=0;
          float s_control_xs;
          float s_control_ys;
          float s_control_xr;
          float s_control_yr;
          
          for (int i = 1; i < curvePoints.size(); i++) {
               PointF pointCur = curvePoints.get(i);
               PointF pointPre = curvePoints.get(i - 1);
               
               x_cur = pointCur.x;
               y_cur = pointCur.y;
               
               // 贝塞尔的控制点 start
               x_pre = pointPre.x;
               y_pre = pointPre.y;
               // The first control point continues the tangent that the prior iteration computed
               // for the previous point. For the first segment that tangent is still zero, so this
               // control point coincides with the first point.
               s_control_xs = x_pre + s_control_xl;
               s_control_ys = y_pre + s_control_yl;

               if (i + 1 < curvePoints.size()) {
                    PointF pointNext = curvePoints.get(i + 1);
                    x_next = pointNext.x;
                    y_next = pointNext.y;
               }else {
                    x_next = x_cur;
                    y_next = y_cur;
               }

               // The tangent at the current point is half the vector from its previous to its next
               // neighbour, times smoothness. At the last point next equals current. Example:
               // x_pre 20 and x_next 100 give (80/2)*0.36 = 14.4.
               s_control_xl = (x_next - x_pre) / 2 * smoothness;
               s_control_yl = (y_next - y_pre) / 2 * smoothness;
               s_control_xr = x_cur - s_control_xl;

               // y值一样，拐点不控制y
               if (y_cur == s_control_ys){
                    s_control_yr = y_cur;
               }else{
                    s_control_yr = y_cur - s_control_yl;
               }

               curvePath.cubicTo(s_control_xs, s_control_ys, s_control_xr, s_control_yr, x_cur, y_cur);
          }

          // 绘制曲线
          canvas.drawPath(curvePath, linePaint);

          for (int i = 0; i < curvePoints.size() ; i++) {
               float x = curvePoints.get(i).x;
               float y = curvePoints.get(i).y;

               String valueText = String.valueOf(values.get(i).intValue());

               Rect bounds = new Rect();
               Paint valuPaint = valuePaint;
               valuPaint.getTextBounds(valueText, 0, valueText.length(), bounds);
               Rect bounds_1 = new Rect();
               // labels is read by point index, so it needs at least seven entries. Each label is
               // centred on its point's x and drawn 2dp above the bottom edge.
               textPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), bounds_1);
               
               // 绘制底部的标签文字
               canvas.drawText(labels.get(i), x - (bounds_1.width() / 2) , viewHeight - dpToPx(2), textPaint);
          }
          // drawArea appends the closing edges to curvePath, so it must run after the stroke;
          // stroking afterwards would also outline the drop and the bottom edge.
          drawArea(canvas,curvePoints);

     }
     
     /**
      * Fills dataPoints with seven positions. Example: 13dp = 36px and xStep 20 give x = 56 for
      * the first point and 56 + 6*80 = 536 for the last; value 0 lands exactly on the baseline.
      */
     private void computePoints() {
          int viewPadding = dpToPx(13);
          if (dataPoints == null) {
               dataPoints = new ArrayList<>();
          }else{
               dataPoints.clear();
          }
          
          for (int i = 0; i < 7; i++) {
               float x = viewPadding  + xStep +  (i) *  xStep  * 4;
               float y = viewHeight - values.get(i) * yScale;
               dataPoints.add(new PointF(x, y - bottomPadding));
          }

     }

     /**
      * Builds a vertical gradient across the measured height. It fills the region between the
      * curve and the baseline by dropping from the last point to the baseline, running back to
      * below the first point and closing the path.
      */
     private void drawArea(Canvas canvas, List<PointF> curvePoints) {

          LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                  new int[]{Color.parseColor("#FFDADA"),Color.parseColor("#FFDADA"), Color.parseColor("#ffffff")}, new float[]{0.5f,0.65f,0.85f}, Shader.TileMode.REPEAT);
          areaPaint.setShader(linearGradient);
          if (curvePoints.size()  > 0 && dataPoints != null && dataPoints.size() > 0) {
               curvePath.lineTo(dataPoints.get(curvePoints.size() - 1).x, viewHeight- bottomPadding);
               curvePath.lineTo(dataPoints.get(0).x, viewHeight- bottomPadding);
               curvePath.close();  // 关闭路径，形成一个封闭的图形
               canvas.drawPath(curvePath, areaPaint);
          }
     }
     

     
     private void drawBaseline(Canvas canvas) {
          Rect bounds = new Rect();
          gridPaint.getTextBounds("0", 0, 1, bounds);
          
          canvas.drawText("0", 0, viewHeight - bottomPadding - (bounds.height() / 2), textPaint);
          canvas.drawLine(0, viewHeight - bottomPadding, viewWidth, viewHeight - bottomPadding, gridPaint);
     }


     @Override
     protected void onDraw(Canvas canvas) {
          super.onDraw(canvas);
          if (values == null || labels == null) {
               return;
          }
          // Order matters: the scale needs maxValue, the points need the scale, and the curve
          // needs the points.
          maxValue = computeMaxValue(values);
          computeScale();
          computePoints();
          drawBaseline(canvas);
          drawGridLabels(canvas);
          drawCurve(canvas);

    }

     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          // Cached here and read by every drawing step; they are 0 before the first measure.
          viewHeight = getMeasuredHeight();
          viewWidth = getMeasuredWidth();
    }
     
     /**
      * Scans the first seven values for the largest and clamps entries above 12000 in the list
      * itself, which is the list passed to setData. It then snaps the axis to 2000 when every
      * value is below 2000, and to 12000 otherwise. Example: a peak of 1500 gives 2000, while a
      * peak of 2000 or 5000 gives 12000.
      */
     public float computeMaxValue(List<Integer> values){
          maxValue = 0;
          for (int i = 0; i < 7; i++) {
               Integer value = values.get(i);

               if (maxValue < value){
                    maxValue = value;
               }
               if (value > 12000){
                    values.set(i, 12000);
               }
          }

          if (maxValue < 2000) {
               maxValue = 2000;
          }else {
               maxValue = 12000;
          }
          
          return maxValue;

     }

     public int dpToPx(Context context, float  dp) {
          float scale = context.getResources().getDisplayMetrics().density;
          // Adds 0.5 before truncating, to round to the nearest pixel; 35dp at density 2.75 is
          // 96.25, which gives 96.
          return (int) (dp * scale + 0.5f);
     }
     public int dpToPx( float  dp) {
          float scale = getResources().getDisplayMetrics().density;
          return (int) (dp * scale + 0.5f);
     }

     /**
      * Keeps both lists by reference and redraws only when both are non-empty; onDraw reads
      * indices 0 to 6, so each list needs at least seven entries.
      */
     public void setData(List<Integer> values, List<String> labels) {
          this.values = values;
          this.labels = labels;
          
          if (values!=null && values.size() > 0 && labels != null && labels.size() > 0){
               invalidate();
          }
     }
}

/*
 * Draws a seven-day bar chart of hours on a 0 to 16 hour scale, with labelled grid lines. onDraw
 * first reads the view size through updateSize, then drawLabels lays out the axis text and grid.
 * drawBars then places one bar per value using the same vertical mapping, so a bar's top lines up
 * with the grid line for its hour value. setData and setList replace the values and optionally the
 * day labels, then trigger a redraw.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

 public class SingleChartView extends View {
     private final Context context;
     private int paddingLeft ;
     private int paddingTop ;
     private int gap ;
     private int viewWidth;
     private int viewHeight;
     private Paint barPaint;
     private Paint gridPaint;
     private Paint textPaint;
     private int barWidth;
     private List<Float> values = new ArrayList<>();
     /**
      * Five labels from 0 to 16 hours in 4-hour steps; drawLabels spaces them evenly over the plot
      * height.
      */
     private final String[] yLabels = {" 0h", " 4h", " 8h", "12h", "16h"};
     private String[] weekLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
     private final int[] barColors = {Color.parseColor("#44D7B6"), Color.parseColor("#FFBD64")};


     public SingleChartView(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
     }

     public SingleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          this.context = context;
          initPaints();
     }

     /**
      * The plot runs from paddingTop + gap/2 above the bottom edge up to gap/2 below the top, and
      * values above 16 are drawn at the 16h height. Example: height 300, paddingTop 20 and gap 10
      * give bottom 275; a value of 8 gives top 270*8/16 + 5 = 140, the same y as the 8h grid line.
      */
     private void drawBars(Canvas canvas) {
          if (values.isEmpty()) {
               return;
          }
          int numBars = values.size();
          for (int i = 0; i < numBars; i++) {
               int tempGap = paddingTop + gap  / 2;
               float barHeight = values.get(i) ;
               // Bars are spaced by an equal share of the width left after padding, so fewer
               // values spread wider. Each bar ends at centerX and extends barWidth to its left.
               float centerX = paddingLeft * 2 + 1.5f *gap + i * ((viewWidth - paddingLeft * 2f - gap/2f)/ numBars) ;

               // Even indices use the first color and odd indices the second.
               barPaint.setColor(i % 2 == 0 ? barColors[0] : barColors[1]);

               // 绘制条形，时长最多按16小时计算
               float heightRect = viewHeight - tempGap;
               float top = (viewHeight - paddingTop - gap) * (16 - Math.min(barHeight, 16.0f)) / 16f + gap / 2f;
               float left = centerX - barWidth;
               float right = centerX;
               float bottom = heightRect;
               canvas.drawRect(left, top, right, bottom, barPaint);
          }
     }



     private void drawLabels(Canvas canvas) {
          // 绘制水平标签
          for (int i = 0; i < weekLabels.length; i++) {
               String label = weekLabels[i];
               // Because textPaint is right-aligned, each day name ends at centerX, near the right
               // edge of the bar at the same index.
               float centerX = paddingLeft * 2 + 1.5f * gap + i * ((viewWidth - paddingLeft * (2f) ) / weekLabels.length) ;

               Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
               // Lifts the baseline from the bottom edge by half the text height less the descent.
               float y = viewHeight  - ((fontMetricsInt.bottom - fontMetricsInt.top) / 2f - fontMetricsInt.bottom) ;
               canvas.drawText(label, centerX , y, textPaint);
          }

          // 绘制垂直标签
          for (int i = 0; i < yLabels.length; i++) {
               String label = yLabels[i];
               float x = paddingTop + textPaint.measureText(label, 0, label.length()) / 2f;
               float centerX = paddingTop + gap  / 2;
               // Level i sits i quarters of the plot height above the 0h line; with the drawBars
               // example the lines fall at 275, 207.5, 140, 72.5 and 5.
               float y = viewHeight - centerX - (viewHeight- paddingTop -  gap)/ (yLabels.length -1f) * i ;
               Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
               // Shifts the baseline so the text is centred vertically on the grid line.
               float textY  = y +  (fontMetricsInt.bottom - fontMetricsInt.top) / 2f - fontMetricsInt.bottom;

               canvas.drawText(label, x, textY, textPaint);

               // The 0h line uses a darker gray and runs to the right edge; the others are lighter
               // and stop gap short of it.
               if (i == 0) {
                    gridPaint.setColor(Color.parseColor("#D5D5D5"));
                    // 绘制网格线
                    canvas.drawLine(x + gap , y, viewWidth, y, gridPaint);
               }else {
                    gridPaint.setColor(Color.parseColor("#ECECEC"));
                    // 绘制网格线
                    canvas.drawLine(x +  gap , y, viewWidth - gap, y, gridPaint);
               }


          }
     }

     private void initPaints() {
          textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          textPaint.setColor(Color.parseColor("#666666"));
          textPaint.setTextSize(DensityUtils.spToPx(context, 11));
          textPaint.setTextAlign(Paint.Align.RIGHT);

          gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          gridPaint.setColor(Color.parseColor("#D5D5D5"));
          gridPaint.setStrokeWidth(DensityUtils.dpToPx(context,1));

          barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

          Path barPath = new Path();
          paddingLeft = DensityUtils.dpToPx(context, 25);
          paddingTop=DensityUtils.dpToPx(context,  20);
          gap=DensityUtils.dpToPx(context,  10);

     }
     private void updateSize() {
          // 获取视图尺寸
          viewWidth = this.getWidth();
          viewHeight = this.getHeight();

          // 设置条形图宽度
          barWidth = DensityUtils.dpToPx(context, 15);
     }

     @Override
     protected void onDraw(Canvas canvas) {
          super.onDraw(canvas);
          updateSize();
          drawLabels(canvas);
          drawBars(canvas);
     }

     /**
      * Takes the sizes from both specs as given, whatever their mode.
      */
     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);

          // 获取测量的宽度和高度
          int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
          int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

          // 设置视图尺寸
          setMeasuredDimension(measuredWidth, measuredHeight);
     }

     public void setList(List<Float> values) {
          setData(values,null);
     }

     /**
      * A labels list of exactly seven entries overwrites the day names in place; any other labels,
      * including the null from setList, keep the current names. values is kept by reference.
      */
     public void setData(List<Float> values, List<String> labels) {
          if (labels != null && labels.size() == 7) {
               int index = 0;
               for (String label : labels) {
                    this.weekLabels[index] = label;
                    index++;
               }
          }
          this.values = values;
          invalidate();
     }
}

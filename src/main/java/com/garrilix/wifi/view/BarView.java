/*
 * Builds a title bar from a layout with left text and image, right text and image, and a divider
 * line below. The constructor reads every look-related attribute into fields first, and initView
 * then inflates the layout and copies those values into the child views, so the fields matter only
 * during construction. After that, the public setters change the child views directly, and
 * setBackgroundColor is sent to the inner root layout instead of this view.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils2;

public class BarView extends RelativeLayout {

    private RelativeLayout rootLay;

    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView rightImgView;
    private View lineView;

    /**
     * Stored by initView; setRightImg and setRightTextPadding rely on it to resolve resources and
     * convert dp.
     */
    private Context context;

    private String leftText;
    private String rightText;
    private Drawable leftImgDrawable;
    private Drawable rightImgDrawable;
    private int rightTextColor;
    private int leftTextColor;
    private int barBgColor;
    private boolean showLine;
    private boolean showRightImg;
    private boolean showLeftImg;

    /**
     * Treated as sp when applied in initView; defaults to 14.
     */
    private int textSize;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Numeric indexes are positions in the BarView styleable array and must match its
        // attribute declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BarView);
        leftText = typedArray.getString(6);
        rightText = typedArray.getString(9);
        leftImgDrawable = typedArray.getDrawable(5);
        rightImgDrawable = typedArray.getDrawable(8);
        // Both text colors and the bar color fall back to app color resources when the attribute
        // is absent.
        rightTextColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.textColor33));
        leftTextColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.textColor33));
        barBgColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.white));
        // Line and both images default to shown; only an explicit false hides them.
        showLine = typedArray.getBoolean(3, true);
        showRightImg = typedArray.getBoolean(4, true);
        showLeftImg = typedArray.getBoolean(2, true);
        // Read as a plain integer, so a value of 16 becomes 16sp text on both sides.
        textSize = typedArray.getInt(1, 14);
        typedArray.recycle();
        initView(context);
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public String getRightText() {
        // Reads the text currently displayed, so it reflects later setRightText calls, not only
        // the XML value.
        return rightTextView.getText().toString();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    @Override
    public void setBackgroundColor(int color) {
        rootLay.setBackgroundColor(color);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setLine(boolean show) {
        // INVISIBLE keeps the line's space in the layout, so hiding it never shifts other views.
        lineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hiding here uses INVISIBLE, while a false showRightImg attribute uses GONE; passing true
     * makes the image visible again in either case.
     */
    public void setRightImageView(boolean show) {
        if (!show) {
            rightImgView.setVisibility(View.INVISIBLE);
        } else {
            rightImgView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImg(int res) {
        // Depends on the context saved in initView.
        rightImgView.setImageDrawable(ContextCompat.getDrawable(context, res));
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextPadding(int padding) {
        // Converts dp to px and sets only right padding, resetting left, top and bottom padding to
        // 0.
        rightTextView.setPadding(0, 0, DensityUtils2.dp2px(context, padding), 0);
    }

    /**
     * Must run after the constructor has filled the attribute fields, because it copies them into
     * the views.
     */
    public void initView(Context context) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.base_view_bar, null);
        leftTextView = contentView.findViewById(R.id.leftText);
        leftTextView.setTextColor(leftTextColor);
        rightTextView = contentView.findViewById(R.id.rightText);
        rightTextView.setTextColor(rightTextColor);
        // The left image is not kept in a field, so after construction its look and visibility
        // cannot be changed through this class.
        ImageView leftImgView = contentView.findViewById(R.id.leftImg);
        rightImgView = contentView.findViewById(R.id.rightImg);
        lineView = contentView.findViewById(R.id.lineView);
        rootLay = contentView.findViewById(R.id.root_lay);
        rootLay.setBackgroundColor(barBgColor);
        leftTextView.setText(leftText);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        rightTextView.setText(rightText);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A missing drawable keeps whatever image the layout itself declares.
        if (leftImgDrawable != null) {
            leftImgView.setImageDrawable(leftImgDrawable);
        }
        if (rightImgDrawable != null) {
            rightImgView.setImageDrawable(rightImgDrawable);
        }

        // The line hides with INVISIBLE but the images with GONE, so hidden images free their
        // space while a hidden line does not.
        if (!showLine) {
            lineView.setVisibility(View.INVISIBLE);
        }
        if (!showRightImg) {
            rightImgView.setVisibility(View.GONE);
        }
        if (!showLeftImg) {
            leftImgView.setVisibility(View.GONE);
        }
        addView(contentView);
    }

    /**
     * CharSequence overloads let callers pass styled text; the String versions above do the same
     * for plain strings.
     */
    public void setLeftText(CharSequence text) {
        leftTextView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
    }
}

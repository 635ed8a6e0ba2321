/*
 * Holds the settings for a wheel picker as public mutable fields with defaults. By default, the
 * first three wheel flags are on and the last three off, wheels are not cyclic, text is centered,
 * and colors are packed ARGB ints. The constructor chooses the layout resource from the picker
 * type and sets a FILL divider of width 9.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/**
 * config
 */
public class PickerOptions {
    public String submitText;
    public Calendar selectedDate;
    public String cancelText;
    public String title;
    public boolean isDialog;
    public String label_year;
    public View.OnClickListener clickListener;
    public String label_month;
    public ViewGroup decorView;
    public int startYear;
    public Calendar startDate;
    public String label_day;
    public Calendar endDate;
    public String label_hours;
    public Context context;
    public int endYear;
    public OnTimeSelectListener listener;
    public int offsetYear;
    public int offsetMonth;
    public int offsetDay;
    public int offsetHours;
    public LayoutListener layoutListener;
    public String label_minutes;
    public String label_seconds;
    public int offsetMinutes;
    public int offsetSeconds;
    public CustomLayoutListener customListener;
    /**
     * Six wheel flags; the default turns on the first three and off the last three.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isCyclic = false;
    /**
     * Whether Back and a touch outside close the picker (BasePickerView reads it).
     */
    public boolean showSecond = true;
    public boolean isLunarCalendar = false;
    /**
     * 17 is the value of android.view.Gravity.CENTER.
     */
    public int textGravity = 17;
    public int submitColor = -16417281;
    public int cancelColor = -16417281;
    public int titleColor = -16777216;
    public int bgWheelColor = -1;
    public int bgTitleColor = -657931;
    public int submitCancelTextSize = 17;
    public int titleTextSize = 18;
    public int textSize = 18;
    public int outsideTextColor = -5723992;
    public int centerTextColor = -14013910;
    public int dividerColor = -2763307;
    public int bgColor = -1;
    /**
     * Scales the gap between wheel rows; 1.6 gives rows 1.6 times the text height apart.
     */
    public float lineSpacingMultiplier = 1.6F;
    public boolean isCenterLabel = true;
    public boolean isRestoreItem = false;
    public WheelView.DividerType dividerType;
    public int dividerWidth;
    public boolean isCustom;
    public int layoutRes;

    /**
     * Type 1 selects the options layout; any other value, including 0 or negative numbers, selects
     * the time layout.
     */
    public PickerOptions(int type) {
        Typeface typeface = Typeface.MONOSPACE;
        dividerType = WheelView.DividerType.FILL;
        dividerWidth = 9;
        isCustom = false;
        if (type == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }
    }
}

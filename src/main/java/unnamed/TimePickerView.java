/*
 * Builds a date and time picker from PickerOptions. The constructor inflates the options' layout
 * and lets the custom listener bind it, then adds a NumberPicker to its timepicker row for each
 * field that the type array turns on. The wheels array stays indexed like FIELDS, with null for
 * hidden fields, and both updateDayMax and returnData rely on that. Changing the year or month
 * wheel resets the day wheel's maximum, and returnData reads every wheel back into one Calendar.
 */
package unnamed;

import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.R;

import java.util.Calendar;

/**
 * Date and time picker (the PickerView library's TimePickerView): one wheel for each field that
 * the options' type shows, starting at the options' date. returnData gives the chosen date to
 * the options' listener, kept within the options' range.
 */
public class TimePickerView extends BasePickerView {
    /**
     * The order matches the type and label arrays, from index 0 (year) to index 5 (second), so
     * type[i], labels[i] and wheels[i] all refer to FIELDS[i].
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options.context);
        pickerOptions = options;
        initView();
        // Animation and outside touch are set up only in popup mode; a dialog picker skips both.
        if (!options.isDialog) {
            initAnimation();
            setOutsideTouchable(options.showSecond);
        }
        // When a parent is given, inflate attaches the layout and returns that parent. So layout
        // is contentContainer itself, and the timepicker row is looked up inside it.
        View layout = LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer);
        if (options.customListener != null) {
            options.customListener.customLayout(layout);
        }
        // The cast requires the timepicker view to be a LinearLayout, and wheels are appended to
        // it in FIELDS order.
        initWheels((LinearLayout) layout.findViewById(R.id.timepicker));
    }

    @Override
    public boolean isDialog() {
        return pickerOptions.isDialog;
    }

    private void initWheels(LinearLayout timePicker) {
        // With no selected date, the wheels start at the current time.
        Calendar date = pickerOptions.selectedDate != null ? pickerOptions.selectedDate : Calendar.getInstance();
        String[] labels = {pickerOptions.label_year, pickerOptions.label_month, pickerOptions.label_day,
                pickerOptions.label_hours, pickerOptions.label_minutes, pickerOptions.label_seconds};
        for (int i = 0; i < FIELDS.length; i++) {
            if (!pickerOptions.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(pickerOptions.context);
            if (FIELDS[i] == Calendar.YEAR) {
                // Only the year range comes from startDate and endDate, and it defaults to 1900 to
                // 2100. Every other wheel spans its field's full range in the starting date, e.g.
                // days 1 to 30 when that date is in April.
                wheel.setMinValue(pickerOptions.startDate != null ? pickerOptions.startDate.get(Calendar.YEAR) : 1900);
                wheel.setMaxValue(pickerOptions.endDate != null ? pickerOptions.endDate.get(Calendar.YEAR) : 2100);
            } else {
                wheel.setMinValue(date.getActualMinimum(FIELDS[i]));
                wheel.setMaxValue(date.getActualMaximum(FIELDS[i]));
            }
            wheel.setValue(date.get(FIELDS[i]));
            // A month wheel shows 1 to 12 for the calendar's 0 to 11.
            if (FIELDS[i] == Calendar.MONTH) {
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.valueOf(value + 1);
                    }
                });
            }
            // Only year and month change the number of days in a month, so only those two wheels
            // refresh the day wheel.
            if (FIELDS[i] == Calendar.YEAR || FIELDS[i] == Calendar.MONTH) {
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDayMax();
                    }
                });
            }
            wheel.setWrapSelectorWheel(pickerOptions.isCyclic);
            // NumberPicker.setTextSize exists from API 29. textSize is taken as sp and converted
            // to pixels, and older devices keep the default size.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pickerOptions.textSize,
                        pickerOptions.context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            timePicker.addView(wheel);
            // A label's TextView is added right after its wheel; a null label adds nothing.
            if (labels[i] != null) {
                TextView label = new TextView(pickerOptions.context);
                label.setText(labels[i]);
                timePicker.addView(label);
            }
        }
    }

    private void updateDayMax() {
        // Index 2 is the day wheel; when it is hidden there is nothing to limit.
        NumberPicker day = wheels[2];
        if (day == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // Fields that have no wheel take the selected date, or today when there is none.
        if (pickerOptions.selectedDate != null) {
            c.setTimeInMillis(pickerOptions.selectedDate.getTimeInMillis());
        }
        // The day is set to 1 first so that changing year or month cannot roll over: 31 January
        // moved to February would otherwise become early March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            c.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            c.set(Calendar.MONTH, wheels[1].getValue());
        }
        // E.g. year 2024 with the month wheel at 1 (February) gives a maximum of 29, and
        // NumberPicker lowers the day's current value if it is above that.
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Gives the date the wheels show to the listener. Fields without a wheel keep the options'
     * date; a date outside the range becomes the nearest end of it.
     */
    public void returnData() {
        // Starting from a copy of the selected date keeps the hidden fields, e.g. the seconds when
        // only the date wheels are shown.
        Calendar date = Calendar.getInstance();
        if (pickerOptions.selectedDate != null) {
            date.setTimeInMillis(pickerOptions.selectedDate.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                date.set(FIELDS[i], wheels[i].getValue());
            }
        }
        // The start is checked first. With a 2020 to 2030 range and the wheels at 2019-06-10, the
        // range's start is returned.
        if (pickerOptions.startDate != null && date.before(pickerOptions.startDate)) {
            date.setTimeInMillis(pickerOptions.startDate.getTimeInMillis());
        } else if (pickerOptions.endDate != null && date.after(pickerOptions.endDate)) {
            date.setTimeInMillis(pickerOptions.endDate.getTimeInMillis());
        }
        if (pickerOptions.listener != null) {
            // The listener gets only the date; the view argument is always null here.
            pickerOptions.listener.onTimeSelect(date.getTime(), null);
        }
    }
}

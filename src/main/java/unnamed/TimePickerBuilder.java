package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Collects the options of a TimePickerView (the PickerView library's builder); build makes the
 * picker.
 */
public class TimePickerBuilder {
    private PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        // Type 2: the time layout.
        options = new PickerOptions(2);
        options.context = context;
        options.listener = listener;
    }

    /**
     * A layout of the caller's own in place of the default one; it must hold the timepicker row.
     */
    public TimePickerBuilder setLayoutRes(int res, CustomLayoutListener listener) {
        options.layoutRes = res;
        options.customListener = listener;
        return this;
    }

    /**
     * Which wheels are shown: year, month, day, hours, minutes, seconds.
     */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSize) {
        options.textSize = textSize;
        return this;
    }

    /**
     * The wheels are number pickers, which always show three rows.
     */
    public TimePickerBuilder setItemsVisibleCount(int count) {
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    /**
     * Whether a wheel goes round from its last value to its first.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        options.isCyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.selectedDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        options.label_year = year;
        options.label_month = month;
        options.label_day = day;
        options.label_hours = hours;
        options.label_minutes = minutes;
        options.label_seconds = seconds;
        return this;
    }

    public TimePickerBuilder setCenterLabel(boolean isCenterLabel) {
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * Whether a touch outside the picker, or Back, closes it.
     */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        options.showSecond = cancelable;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}

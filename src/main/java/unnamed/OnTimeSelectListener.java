package unnamed;

import android.view.View;

import java.util.Date;

/**
 * Told which date the time picker's wheels show when the user confirms; v is the clicked view.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

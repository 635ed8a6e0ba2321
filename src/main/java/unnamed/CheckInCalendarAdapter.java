package unnamed;

import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DateUtils;
import com.sch.calendar.adapter.VagueAdapter;

import java.util.Map;

/**
 * Day cells of the check-in calendar. The marks map holds, under each month (monthPattern), a map
 * whose keys are the checked-in days (dayPattern); those days show the check-in mark.
 */
public class CheckInCalendarAdapter extends VagueAdapter<Map<String, Object>> {

    public CheckInCalendarAdapter(int dayLayout) {
        super(dayLayout);
    }

    public void setMarks(Map<String, Object> marks) {
        setData(marks);
    }

    @Override
    public void onBindVague(View dayView, SimpleDate date, boolean inMonth, boolean today) {
        TextView dayTv = dayView.findViewById(R.id.dayTv);
        View markIv = dayView.findViewById(R.id.markIv);
        dayTv.setText(String.valueOf(date.getDay()));
        dayTv.setSelected(today);
        markIv.setVisibility(isMarked(date) ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isMarked(SimpleDate date) {
        Map<String, Object> marks = getData();
        if (marks == null) {
            return false;
        }
        Object month = marks.get(CalendarUtils.formatDate(date.getYear(), date.getMonth(), date.getDay(),
                DateUtils.monthPattern));
        if (!(month instanceof Map)) {
            return false;
        }
        return ((Map<?, ?>) month).containsKey(CalendarUtils.formatDate(date.getYear(), date.getMonth(),
                date.getDay(), DateUtils.dayPattern));
    }
}

/*
 * Creates the database file's schema when it is first opened and holds no other logic.
 * SQLiteOpenHelper runs onCreate only when the file does not exist yet. Two of the three tables
 * take their column names from constants on the bean classes, so code reading or writing those
 * tables must use the same constants.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.TemperaturePlayBean;
import com.garrilix.wifi.bean.ToolSleepBean;

/**
 * The tool-mode database: clock-in, sleep and temperature records, one table each. SQLite columns
 * need no declared type, so only the keys are typed.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tool.db";
    /**
     * onCreate runs only for a fresh file; raising this number sends existing files to onUpgrade
     * instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    public BaseDbHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets each statement run without error when its table is already there.
        db.execSQL("create table if not exists toolClockIn(id integer primary key autoincrement,"
                + " date, type, iconRes, title, countDay)");
        db.execSQL("create table if not exists " + ToolSleepBean.SLEEPPLAYTABLE + "(id integer primary key autoincrement, "
                + ToolSleepBean.CREATEDATE + ", " + ToolSleepBean.STARTDATE + ", " + ToolSleepBean.ENDDATE + ", "
                + ToolSleepBean.DURATIONTIME + ", " + ToolSleepBean.REMARKSTIP + ", " + ToolSleepBean.INTERVALTYPE + ")");
        db.execSQL("create table if not exists " + TemperaturePlayBean.TEMPERATUREPLAYTABLE + "("
                + TemperaturePlayBean.ID + " integer primary key autoincrement, " + TemperaturePlayBean.CREATEDATE + ", "
                + TemperaturePlayBean.TEMPERATURESTR + ", " + TemperaturePlayBean.REMARKSTIP + ", " + TemperaturePlayBean.INTERVALTYPE + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

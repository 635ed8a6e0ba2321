/*
 * Reads and writes sleep play records in the SleepPlayBean table. It goes through the database
 * helper it inherits from BaseDbHelper and is shared as one process-wide instance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.SleepPlayBean;

public class SleepPlayDao  extends BaseDbHelper  {

    static  SleepPlayDao instance;

    private SleepPlayDao(@Nullable Context context) {
        super(context);
    }
    /**
     * The first call creates the instance under a class lock with a second null check. Later calls
     * return that instance and ignore their context.
     */
    public static SleepPlayDao getInstance(Context context) {
        if (instance == null) {
            synchronized (SleepPlayDao.class) {
                if (instance == null) {
                    instance = new SleepPlayDao(context);
                }
            }
        }
        return instance;
    }

    public long insert(SleepPlayBean bean){
        SQLiteDatabase database =getWritableDatabase();
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return   database.insert(SleepPlayBean.SLEEPPLAYTABLE,null,bean.toContentValues(bean));
    }

    public int update(SleepPlayBean bean){
        SQLiteDatabase database =getWritableDatabase();
        // Matches on the bean's id and returns the number of rows changed, which is 0 when no row
        // has that id.
        return database.update(SleepPlayBean.SLEEPPLAYTABLE, bean.toContentValues(bean), SleepPlayBean.ID + " = ? ", new String[]{String.valueOf(bean.getId())});
    }
}

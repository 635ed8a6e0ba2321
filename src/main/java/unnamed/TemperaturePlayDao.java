/*
 * Singleton SQLite access for TemperaturePlayBean rows. getInstance creates one helper on first
 * use. insert and update convert a bean to ContentValues and write it to the bean's table through
 * a writable database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.TemperaturePlayBean;

/**
 * 降温播放Dao
 */
public class TemperaturePlayDao extends BaseDbHelper {

    /**
     * Shared instance; only the Context from the first getInstance call reaches the constructor,
     * and later contexts are ignored.
     */
    static TemperaturePlayDao instance;

    private TemperaturePlayDao(@Nullable Context context) {
        super(context);
    }

    public static TemperaturePlayDao getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both passed it from each constructing one.
        if (instance==null){
            synchronized (TemperaturePlayDao.class){
                if (instance==null){
                    instance = new TemperaturePlayDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * 插入降温播放实体到数据库
     */
    public long insert(TemperaturePlayBean bean){
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 when the SQLite insert fails.
        return db.insert(TemperaturePlayBean.TEMPERATUREPLAYTABLE,null,bean.toContentValues(bean));
    }

    /**
     * 更新降温播放实体到数据库
     */
    public int update(TemperaturePlayBean bean){
        SQLiteDatabase db = getWritableDatabase();
        // Matches the row by the bean's id and returns the number of rows changed, 0 when no row
        // has that id.
        return db.update(TemperaturePlayBean.TEMPERATUREPLAYTABLE,bean.toContentValues(bean),TemperaturePlayBean.ID+ " = ? ",new String[]{String.valueOf(bean.getId())});
    }
}

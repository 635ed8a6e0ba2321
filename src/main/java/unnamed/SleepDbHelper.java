/*
 * Stores sleep records in the ToolSleepBean table, one row per create date. A lazily created
 * singleton wraps BaseDbHelper. insert looks up the create date first and either updates that row
 * or inserts a new one. The two query methods each return a single ToolSleepBean or null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.ToolSleepBean;

public class SleepDbHelper extends BaseDbHelper{

    static SleepDbHelper instance;

    private SleepDbHelper(@Nullable Context context) {
        super(context);
    }

    /**
     * Double-checked locking builds the instance once, and the context passed on later calls is
     * ignored.
     */
    public static SleepDbHelper getInstance(Context context){
        if (instance==null){
            synchronized (SleepDbHelper.class){
                if (instance == null){
                    instance = new SleepDbHelper(context);
                }
            }
        }
        return instance;
    }

    public long insert(ToolSleepBean bean){
        ToolSleepBean data = getSleepByCreateDate(bean.getCreateDate());
        // The return value differs by path: the number of updated rows when the date already
        // exists, otherwise the new row id, which SQLiteDatabase.insert gives as -1 on failure.
        long rowId = data!=null ? update(bean) : getWritableDatabase().insert(ToolSleepBean.SLEEPPLAYTABLE,null,
                bean.toContentValues(bean));
        return rowId;
    }

    public int update(ToolSleepBean bean){
        ContentValues contentValues = new ContentValues();
        contentValues.put(ToolSleepBean.STARTDATE,bean.getStartDate());
        contentValues.put(ToolSleepBean.ENDDATE,bean.getEndDate());
        contentValues.put(ToolSleepBean.DURATIONTIME,bean.getDurationTime());
        contentValues.put(ToolSleepBean.REMARKSTIP,bean.getRemarksTip());
        contentValues.put(ToolSleepBean.INTERVALTYPE,bean.getIntervalType());
        // The create date is the match key and is not itself rewritten.
        int res = getWritableDatabase().update(ToolSleepBean.SLEEPPLAYTABLE,contentValues,ToolSleepBean.CREATEDATE+"=?",
                new String[]{String.valueOf(bean.getCreateDate())});
        return res;
    }


    public ToolSleepBean getLatestSleep(){
        Cursor cursor = null;
        try {
            // Sorted by end date descending with limit "1", so the record that ended last is
            // returned.
            cursor = getWritableDatabase().query(ToolSleepBean.SLEEPPLAYTABLE,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ToolSleepBean.ENDDATE+" DESC","1");
            // The loop returns on its first row, and the finally block still closes the cursor;
            // errors or an empty table give null.
            while(cursor.moveToNext()){
                return new ToolSleepBean().createFromCursor(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)cursor.close();
        }
        return null;
    }


    public ToolSleepBean getSleepByCreateDate(String createDate){
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase().rawQuery("SELECT * FROM " + ToolSleepBean.SLEEPPLAYTABLE + " WHERE " + ToolSleepBean.CREATEDATE + " = ?",
                    new String[]{String.valueOf(createDate)});
            while(cursor.moveToNext()){
                return new ToolSleepBean().createFromCursor(cursor);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null)cursor.close();
        }
        return null;
    }
}

/*
 * Stores and reads daily clock-in rows in the toolClockIn table through one SQLiteDatabase that
 * DatabaseManager opens. Each construction initializes DatabaseManager with a BaseDbHelper and
 * opens the database into a static field, so every instance shares the most recently opened
 * handle, and close hands it back to DatabaseManager. Each read maps the columns id, date, type,
 * iconRes, title and countDay by name onto a ToolClockInBean, and insert writes the same columns
 * except id.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrilix.wifi.bean.ToolClockInBean;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ClockInDao {
    /**
     * Static, so a second constructor call replaces the handle used by all existing instances.
     */
    private static SQLiteDatabase db;

    public ClockInDao(Context context) {
        DatabaseManager.initializeInstance(new BaseDbHelper(context));
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Skips the release when the handle was never opened or is already closed.
        if (db != null && db.isOpen()) {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void insert(ToolClockInBean bean) {
        if (bean == null) {
            return;
        }

        // A failing insert is only printed, so callers get no signal that the row was not written.
        try {

            if (db != null) {
                db.execSQL(
                        "insert into toolClockIn(date,type,iconRes,title,countDay) values(?,?,?,?,?)",
                        new Object[]{bean.getDate(), bean.getType(), bean.getIconRes(), bean.getTitle(), bean.getCountDay()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ToolClockInBean> getAll() {
        List<ToolClockInBean> list = new ArrayList<ToolClockInBean>();
        // Reads every row with no filter or ordering; an empty table gives an empty list.
        Cursor cursor = db.query("toolClockIn", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ToolClockInBean bean = new ToolClockInBean();
            bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setIconRes(cursor.getInt(cursor.getColumnIndex("iconRes")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setCountDay(cursor.getInt(cursor.getColumnIndex("countDay")));
            list.add(bean);
            LogUtils.logDebug("ToolCalendarClockinFragment getDatas", "bean id==" + bean.getId()+",bean date=="+bean.getDate());
        }
        cursor.close();
        return list;
    }

    public ToolClockInBean getByDate(String date) {
        ToolClockInBean bean = null;
        // A missing handle, or an empty or null date, returns null without querying.
        if (db == null || TextUtils.isEmpty(date)) {
            return bean;
        }
        Cursor cursor = db.rawQuery("select * from toolClockIn where date=? ", new String[]{date});
        // Every matching row overwrites bean, so with duplicate dates the last row the cursor
        // yields is returned; no match leaves it null.
        while (cursor.moveToNext()) {
            bean = new ToolClockInBean();
            bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setIconRes(cursor.getInt(cursor.getColumnIndex("iconRes")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setCountDay(cursor.getInt(cursor.getColumnIndex("countDay")));
        }
        cursor.close();

        return bean;
    }

    public ToolClockInBean getLatest() {
        ToolClockInBean bean = null;
        if (db != null) {
            // Ordering by id descending with limit 1 picks the row with the highest id, for
            // example id 7 over ids 3 and 5; an empty table returns null.
            Cursor cursor = db.query("toolClockIn", null, null, null, null, null, "id DESC", "1");
            while (cursor.moveToNext()) {
                bean = new ToolClockInBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
                bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                bean.setIconRes(cursor.getInt(cursor.getColumnIndex("iconRes")));
                bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                bean.setCountDay(cursor.getInt(cursor.getColumnIndex("countDay")));
                LogUtils.logDebug("ToolCalendarClockinFragment LastData", "bean id==" + bean.getId()+",bean date=="+bean.getDate());
            }
            cursor.close();
        }
        return bean;
    }

}

/*
 * Stores and reads weight records in the tool database through one shared instance. Opening the
 * database runs onOpen, which creates the weightPlay table if needed before insert or queryAll use
 * it. insert writes a bean's six fields as one row, and queryAll maps each row back into a bean.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.garrilix.wifi.bean.WeightPlayBean;

import java.util.ArrayList;

/**
 * Weight records in the tool database, one row per save. The table is made when the database is
 * opened, as the database may already exist from the other tool records.
 */
public class WeightRecordDao extends BaseDbHelper {

    private static final String TABLE = "weightPlay";

    /**
     * Built lazily by getInstance and kept from then on, so later callers get it whatever context
     * they pass.
     */
    static WeightRecordDao instance;

    private WeightRecordDao(@Nullable Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the singleton.
     */
    public static WeightRecordDao getInstance(Context context) {
        if (instance == null) {
            synchronized (WeightRecordDao.class) {
                if (instance == null) {
                    instance = new WeightRecordDao(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // A read-only database cannot run the create statement, so the table is only made on a
        // writable open.
        if (!db.isReadOnly()) {
            // The data columns have no declared type, so SQLite stores each value with the type it
            // was given.
            db.execSQL("create table if not exists " + TABLE + "(id integer primary key autoincrement, "
                    + "createDate, weightStr, bmiStr, bodyFatRatio, remarksTip, intervalType)");
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long insert(WeightPlayBean bean) {
        ContentValues values = new ContentValues();
        values.put("createDate", bean.getCreateDate());
        values.put("weightStr", bean.getWeightStr());
        values.put("bmiStr", bean.getBmiStr());
        values.put("bodyFatRatio", bean.getBodyFatRatio());
        values.put("remarksTip", bean.getRemarksTip());
        values.put("intervalType", bean.getIntervalType());
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every record, the newest first.
     */
    public ArrayList<WeightPlayBean> queryAll() {
        ArrayList<WeightPlayBean> list = new ArrayList<>();
        // Autoincrement ids only grow, so sorting by id descending puts the latest insert first.
        // An empty table gives an empty list.
        Cursor cursor = getWritableDatabase().query(TABLE, null, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                WeightPlayBean bean = new WeightPlayBean();
                bean.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                bean.setWeightStr(cursor.getString(cursor.getColumnIndex("weightStr")));
                bean.setBmiStr(cursor.getString(cursor.getColumnIndex("bmiStr")));
                bean.setBodyFatRatio(cursor.getString(cursor.getColumnIndex("bodyFatRatio")));
                bean.setRemarksTip(cursor.getString(cursor.getColumnIndex("remarksTip")));
                bean.setIntervalType(cursor.getString(cursor.getColumnIndex("intervalType")));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}

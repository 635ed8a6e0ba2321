/*
 * Reads and writes events in the system calendar through the CalendarContract content provider,
 * synchronously on the calling thread. addEvent first gets a calendar id from
 * getOrCreateCalendarId, which creates a local calendar and queries again when none exists. It
 * then inserts the event and a reminder tied to the new event's id. The title helpers scan every
 * non-deleted event and compare titles exactly.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {
    /**
     * The account name and type are written into the new calendar row and also appended to its
     * insert URI; the three URIs address the events, calendars and reminders tables.
     */
    private  static  String accountType = "com.android.jljsj";//日历账户类型
    private  static  String accountName = "calendar@calendar.example";//日历账户名
    private  static  String eventsUri = "content://com.android.calendar/events";
    private  static  String calendarDisplayName = "计步小精灵";//日历显示名
    private  static  String calendarsUri = "content://com.android.calendar/calendars";
    private  static  String remindersUri = "content://com.android.calendar/reminders";
    private  static  String calendarName = "JLJSJ";//日历名


    /**
     * 是否还没有该标题的日程
     * @return 已存在同标题日程时返回false
     */
    @UiThread
    public static boolean isEventTitleAvailable(final Context context, String title){
        Cursor cursor = null;
        try {
            // Loads every event not marked deleted, across all calendars, and filters by title in
            // Java; a null cursor counts as no conflict and yields true.
            cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, " (deleted != 1)", null, null);
            if (cursor == null){
                return true;
            }
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String titleStr = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    // A null or empty title never matches, so it is reported as available;
                    // otherwise the first exact, case-sensitive match returns false, and the
                    // finally block still closes the cursor.
                    if(!TextUtils.isEmpty(title) && title.equals(titleStr)){
                        return  false;
                    }
                    cursor.moveToNext();
                }
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Deletes every non-deleted event whose title equals the given one exactly; a null or empty
     * title deletes nothing, and a null cursor returns without change.
     */
    @UiThread
    public static void removeEventsByTitle(final Context context, final String title){
        if (context == null){
            return;
        }
        Cursor cursor = null;
        cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, " (deleted != 1)", null, null);
        if (cursor == null){
            if (cursor != null){
                cursor.close();
            }
            return;
        }
        try {
            if(cursor.getCount() > 0){
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    String titleStr = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    if(!TextUtils.isEmpty(title) && title.equals(titleStr)){
                        // A match is deleted by appending its _ID to the events URI, one delete
                        // call per matching row.
                        int theId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), theId);
                        int deleted = context.getContentResolver().delete(deleteUri, null, null);
                        // A result of -1 ends the scan and leaves later matches in place; any
                        // other result, including 0, continues it.
                        if(deleted == -1){
                            return;//删除失败立即返回
                        }
                    }
                    cursor.moveToNext();
                }
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Creates one event with a single alert reminder; returns silently when the context is null,
     * no calendar id is found or created, or the event insert returns null or throws.
     */
    @UiThread
    public static void addEvent(final Context context, final String title, final String desc, long alarmStartMs, final int alarmDayBefore) {
        if(context == null){
            return;
        }
        int id = getOrCreateCalendarId(context);
        if (id < 0){
            return;
        }
        // Start and end are both taken from alarmStartMs, so the event has zero length.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(alarmStartMs);
        long start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(alarmStartMs );
        long end = mCalendar.getTime().getTime();

        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", desc);
        event.put("calendar_id", id);//插入账户id号
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());//时区

        Uri newEvent;
        try {
            newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
        } catch (Exception e){
            return;
        }
        if (newEvent == null) {
            return;
        }

        //提前alarmDayBefore天提醒
        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // Reminder lead time is in minutes: 2 days gives 2 * 24 * 60 = 2880; the product is int
        // arithmetic, so it fits only up to 1491308 days.
        reminders.put(CalendarContract.Reminders.MINUTES, alarmDayBefore * 24 * 60);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri newReminder = context.getContentResolver().insert(Uri.parse(remindersUri), reminders);
        if (newReminder == null) {

        }
    }

    /**
     * Returns true only when the events query yields a null cursor; an exception from query
     * reaches the caller, and a non-null cursor is closed before false is returned.
     */
    public static boolean eventQueryFailed(final Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, " (deleted != 1)", null, null);
            if (cursor == null){
                return true;
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 创建一个新的日历账户
     * @return id 返回创建账户的id
     */
    private static long createCalendar(final Context context) {
        // Builds a visible, owner-access calendar row in the default time zone; returns its id, or
        // -1 when the insert returns null.
        TimeZone timeZone = TimeZone.getDefault();//默认时区
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);//这个是日历账户名字
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // The query parameters added below mark this insert as coming from a sync adapter for the
        // named account.
        Uri calendarUri = Uri.parse(calendarsUri);
        //以同步适配器身份插入，并注明账户名和账户类型
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        long id = result == null ? -1 : ContentUris.parseId(result);
        return id;
    }

    /**
     * 查询账户id，不存在时先创建账户
     * @return id
     */
    private static int getOrCreateCalendarId(final Context context) {
        // The lookup runs first; only when it gives -1 is a calendar created and the lookup run
        // again, so the id comes from that second query, not from createCalendar.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        } else {
            long cal = createCalendar(context);//账号不存在就先创建一个后再次进行查询
            if (cal >= 0){
                calId = queryCalendarId(context);
            } else {
                calId = -1;
            }
        }
        return calId;
    }

    /**
     * Returns the _ID of the first calendar row with no selection, so any calendar already on the
     * device is used; -1 means a null cursor or an empty table.
     */
    private static int queryCalendarId(final Context context) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null,null);
        if (cursor == null){
            if (cursor != null){
                cursor.close();
            }
            return -1;
        }
        try {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                int calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                return calendarId;
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return -1;//找不到返回-1
    }
}

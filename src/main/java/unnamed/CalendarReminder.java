/*
 * Adds or removes the app's reward reminder events in the device calendar, depending on the flag
 * passed to setupCalendar. setupCalendar first checks the write-calendar permission; if it is
 * missing, it requests write and read access and stops, so nothing changes until the method runs
 * again. With permission, it probes the calendar on an IO thread and then calls addCalendarEvents
 * or removeCalendarEvents. Each of those runs its own calendar work on an IO thread and reports
 * back on the main thread, with a toast on success or PermissionDeniedHelper on failure. Events
 * are found, replaced and removed only by one fixed title string.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.today.step.lib.DateUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarReminder {

    /**
     * Set by setupCalendar before its background work starts and read inside it: true means add
     * the reminders, false means remove them.
     */
    private boolean fallbackMode;

    /**
     * 删除所有项目生成的日历提醒事件
     */
    private void removeCalendarEvents(final Context context) {
        if (context == null) {
            return;
        }
        // The calendar provider is queried on an IO thread and the result is handled on the main
        // thread, because the toast and the denial handling must run there.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                CalendarHelper.removeEventsByTitle(context, "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现");
                // Success needs two things: the event query must not fail, and the title must be
                // reported available after removal. A failed query is treated like a missing
                // permission.
                boolean success = !CalendarHelper.eventQueryFailed(context.getApplicationContext())
                        && CalendarHelper.isEventTitleAvailable(context.getApplicationContext(), "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现");
                emitter.onNext(success);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (success) {
                            Toast.makeText(context.getApplicationContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionDeniedHelper.handleDenied(context);
                        }
                    }
                });
    }

    /**
     * 获取当前年月日24小时的相对时间毫秒数
     *
     * @param hourOfDay 24小时
     */
    public static long getTimeMillis(int year, int month, int day, int hourOfDay, int minute) {
        // Starts from the current time and overwrites every field down to milliseconds, so the
        // result depends only on the arguments and the default time zone. Month is zero-based, as
        // in Calendar: month 0, day 5, hour 20, minute 45 gives the 5th of January at 20:45:00.000
        // local time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 添加多个日历、多个提醒
     */
    private void addCalendarEvents(final Context context) {
        if (context == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                //首先先删除事件
                CalendarHelper.removeEventsByTitle(context, "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现");
                //添加7天的日历提醒
                List<String> dateRanges = new ArrayList<>();
                // The seven days come from adding 0 to 6 to today's yyyyMMdd value read as an
                // integer. Only the last two digits change. In a 30-day month, day 30 plus 3
                // becomes day 33, which the default lenient Calendar in getTimeMillis rolls over
                // to the 3rd of the next month.
                String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
                //生成连续7天的日期
                for (int i = 0; i < 7; i++) {
                    dateRanges.add(String.valueOf(Integer.valueOf(today) + i));
                }
                //每天添加两个事件，一个上午11点45分，一个晚上8点45分
                for (int i = 0; i < 7; i++) {
                    String date = dateRanges.get(i);
                    // The month substring is reduced by one because Calendar.MONTH counts from 0.
                    // The two times are 11:45 and 20:45 on that day.
                    long time15 = getTimeMillis(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)), 11, 45);
                    long time20 = getTimeMillis(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)), 20, 45);
                    CalendarHelper.addEvent(context, "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现", "您有步数红包🧧待兑换，您有金币待提现", time15, 0);
                    CalendarHelper.addEvent(context, "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现", "您有步数红包🧧待兑换，您有金币待提现", time20, 0);
                }
                // The check used on removal is reversed here: adding counts as successful when the
                // title is not reported available, so the value emitted is its negation.
                boolean success = CalendarHelper.isEventTitleAvailable(context.getApplicationContext(), "【计步小精灵】您有步数红包🧧待兑换，您有金币待提现");
                emitter.onNext(!success);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        if (success) {
                            Toast.makeText(context.getApplicationContext(), "日历设置成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionDeniedHelper.handleDenied(context);
                        }
                    }
                });
    }

    /**
     * The caller's requestCode is passed through to the permission request so the grant result can
     * be matched to this call.
     */
    public void setupCalendar(final int requestCode, final Activity activity, boolean fallback) {
        this.fallbackMode = fallback;
        int result;
        try {
            result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            return;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            // Returns right after asking for permission; the calendar is not touched in this call,
            // whatever the user answers.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, requestCode);
            return;
        } else {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Both branches probe the calendar first. A failed query emits FALSE, which is
                    // treated as a denied permission on the main thread. Otherwise the add or
                    // remove work starts as its own asynchronous chain and TRUE is emitted at
                    // once, without waiting for it.
                    if (fallbackMode) {
                        if (!CalendarHelper.eventQueryFailed(activity)) {
                            addCalendarEvents(activity);
                            emitter.onNext(Boolean.TRUE);
                        } else {
                            emitter.onNext(Boolean.FALSE);
                        }
                    } else {
                        if (!CalendarHelper.eventQueryFailed(activity)) {
                            removeCalendarEvents(activity);
                            emitter.onNext(Boolean.TRUE);
                        }else{
                            emitter.onNext(Boolean.FALSE);
                        }
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.getMainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {
                            // Only failure is handled here; success feedback comes from the toast
                            // inside addCalendarEvents or removeCalendarEvents.
                            if (!success) {
                                PermissionDeniedHelper.handleDenied(activity);
                            }
                        }
                    });
        }
    }

}

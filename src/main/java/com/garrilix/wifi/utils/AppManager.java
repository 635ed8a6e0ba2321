/*
 * Keeps a process-wide stack of open activities so the app can finish them one at a time, all at
 * once, or on exit. Activities enter through pushActivity and leave through removeIfTop,
 * finishActivity or finishAllActivities. exitApp finishes every activity and then kills processes.
 * The stack is static and is only created in getInstance, so getInstance must run before any
 * instance method.
 */
package com.garrilix.wifi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

public class AppManager {
    /**
     * Created together with the singleton, and null until getInstance first runs.
     */
    private static  Stack<Activity> activityStack;
    private static  AppManager      instance;

    private AppManager() {

    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
            activityStack = new Stack();
        }
        return instance;
    }

    /**
     * 移除栈顶的Activity
     */
    public void removeIfTop(Activity activity) {
        try {
            if (activityStack.size() <= 0) {
                return;
            }
            Activity localActivity = (Activity) activityStack.peek();
            // The check is by reference. If the given activity is not the top one, the stack is
            // left unchanged.
            if (localActivity == activity) {
                activityStack.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭应用相关的所有进程
     */
    public void killAllProcesses(Activity activity) {
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : runningAppList) {
                // The calling process is skipped here and killed last at the next step, because
                // nothing after that call would run.
                if (process.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(process.pid);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.remove(activity);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Activity activity) {
        try {
            // Activities are finished before the processes are killed, so each one gets finish()
            // while the process is still alive.
            finishAllActivities();
            killAllProcesses(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {

        try {
            while (activityStack.size() > 0) {
                // The activity is popped first, so the remove inside finishActivity finds nothing.
                // The loop ends once the stack is empty.
                Activity activity = (Activity) activityStack.pop();
                finishActivity(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

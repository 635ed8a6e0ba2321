/*
 * Receives JPush SDK callbacks. Alias, tag, tag-check and mobile-number results go to the
 * PushResultDispatcher singleton first and then to the superclass. A custom message is rebroadcast
 * with the app's package name as its action. If its extra parses to a bean of type 101, a delayed
 * task may open BackOpenActivity when a stored flag and the started-activity counter allow it.
 * Opening a notification starts WelcomeActivity with the title, content and a JumpPage value.
 * Registration sends a fixed broadcast, and the other callbacks only log.
 */
package com.garrilix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.PushBackOpenBean;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import unnamed.DelayedTask;
import unnamed.ThreadUtils;

public class PushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The dispatcher sees the result before the superclass does. The tag, check-tag and
        // mobile-number handlers keep the same order.
        PushResultDispatcher.getInstance().handleAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().handleCheckTagResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e("PushMessageReceiver", "[onConnected] " + b);
    }

    @Override
    public void onMessage(final Context context, CustomMessage message) {
        Log.e("PushMessageReceiver", "[onMessage] " + message);
        // The broadcast action is the application's package name, so the rebroadcast is skipped
        // while the application context is not yet available. The message body goes in the msg
        // extra.
        if (AppApplication.getContext() != null) {
            Intent msgIntent = new Intent(AppApplication.getContext().getPackageName());
            msgIntent.putExtra("msg", message.message);
            context.sendBroadcast(msgIntent);
        }
        // Only a non-empty extra is parsed. A JSON null literal makes Gson return null, and the
        // null check below skips it.
        if (message.extra != null) {
            if (!TextUtils.isEmpty(message.extra)) {
                final PushBackOpenBean pushBackOpenBean = new Gson().fromJson(message.extra, PushBackOpenBean.class);
                if (pushBackOpenBean != null) {
                    // The type is compared as a string, so only exactly "101" schedules the
                    // back-open screen.
                    if ("101".equals(pushBackOpenBean.getType())) {
                        // The checks run 3000 ms after arrival rather than at once, so they see
                        // the flag and activity count as they are at that later moment.
                        ThreadUtils.postDelayed(new DelayedTask() {
                            @Override
                            public void run() {
                                try {
                                    // The stored value defaults to 1 when nothing was saved. This
                                    // means the screen stays suppressed unless some code has
                                    // stored a value other than 1.
                                    if (Hawk.get("KEY_TO_MAIN_ACTIVITY", Integer.valueOf(1)).intValue() == 1) {
                                        return;
                                    }
                                    // Any started activity, a count above zero, stops the screen.
                                    // It is opened only when the counter is zero or below.
                                    if (AppApplication.startedActivityCount > 0) {
                                        return;
                                    }
                                    Intent backOpenIntent = new Intent(context, BackOpenActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("BackOpenText", pushBackOpenBean.getContent());
                                    backOpenIntent.putExtras(bundle);
                                    // Starting an activity from a non-activity context requires
                                    // NEW_TASK.
                                    backOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(backOpenIntent);
                                } catch (Exception e) {

                                }
                            }
                        }, 3000L);
                    }
                }

            }
        }

    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushResultDispatcher.getInstance().handleMobileNumberResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Three values, my_extra1 to my_extra3, are matched. Any other non-null value reaches the
        // undefined-button branch, and a missing value returns after logging.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            Log.d("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        super.onNotificationSettingsCheck(context, b, i);
        Log.e("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage);
        try {
            // Any exception thrown while building or starting the intent is caught and dropped, so
            // the callback returns normally.
            Intent i = new Intent(context, WelcomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", notificationMessage.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", notificationMessage.notificationContent);

            // JumpPage gets the "JumpPage" value when it is present and non-empty. Otherwise it
            // gets the whole raw extras string, which is also used when the extras are not valid
            // JSON.
            JSONObject extrasObj = null;
            try {
                extrasObj = new JSONObject(notificationMessage.notificationExtras);
            } catch (Exception e) {
                Log.e("PushMessageReceiver", "[onNotifyMessageOpened] extras not JSON", e);
            }
            // Example: extras {"JumpPage":"home"} give JumpPage "home". Extras {"JumpPage":""} or
            // {"a":1} give JumpPage the whole raw extras text.
            if (extrasObj != null && !extrasObj.isNull("JumpPage")) {
                String jpText = extrasObj.optString("JumpPage");
                if (!TextUtils.isEmpty(jpText)) {
                    bundle.putString("JumpPage", jpText);
                } else {
                    bundle.putString("JumpPage", notificationMessage.notificationExtras);
                }
                Log.d("PushMessageReceiver", "jpText " + jpText);
            } else {
                bundle.putString("JumpPage", notificationMessage.notificationExtras);
            }
            i.putExtras(bundle);
            // Uses the same flags as OpenClickActivity, so both notification-open paths reach
            // WelcomeActivity in the same way.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e("PushMessageReceiver", "[onRegister] " + s);
        // The broadcast carries no extras, only its fixed action, so only receivers registered for
        // exactly that action see it.
        Intent msgIntent = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Handled in the same dispatcher-then-superclass order as the alias result.
        PushResultDispatcher.getInstance().handleTagResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}

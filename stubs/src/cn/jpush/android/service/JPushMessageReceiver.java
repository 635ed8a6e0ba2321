// Stand-in for the push SDK's JPushMessageReceiver: the receiver base class whose callbacks the app
// overrides. A broadcast with one of the push SDK's intent actions is handed to the matching callback;
// a custom message comes with the action that the app's manifest declares, RECEIVE_MESSAGE.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns push-SDK broadcasts into callbacks by intent action, building each callback's argument
 * from intent extras: registration, custom message, and notification arrived or opened. Unlike the
 * SDK's receiver, this stub never calls onConnected, onCommandResult, onNotifyMessageDismiss,
 * onMultiActionClicked, onNotificationSettingsCheck or the tag, alias and mobile-number callbacks.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(action)) {
            CustomMessage message = new CustomMessage();
            message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            message.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            onMessage(context, message);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            onNotifyMessageArrived(context, notificationOf(intent));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            onNotifyMessageOpened(context, notificationOf(intent));
        }
    }

    private static NotificationMessage notificationOf(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        message.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
        message.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
        return message;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}

/*
 * A screen with no layout that routes a request. The static start methods build an intent with
 * action DISPATCH_ACTION and the request kind under DISPATCH_TYPE. onCreate rejects any other
 * intent, copies the extras into fields and calls dispatch. dispatch opens another screen, logs a
 * statistics event or copies text for WeChat depending on the kind, and then always finishes with
 * a fade.
 */
package com.garrilix.wifi.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;

public class DispatchActivity extends FragmentActivity {

    private String type;
    private String taskId;
    private String adTaskId;
    private String data;
    private int position;

    /**
     * Copies the code to the clipboard and shows a toast asking the user to search for it in
     * WeChat. It then launches WeChat's launcher activity by explicit component in a new task.
     * publicCode + "" turns a null into the text "null". When WeChat is not installed,
     * startActivity throws ActivityNotFoundException and a toast reports it.
     */
    private void jumpToWeChat(Context context, String publicCode) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(publicCode + "");
            ToastUtils.showLong("公众号已复制成功，请到微信搜索关注");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.postShort("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

   /**
    * Does nothing for a null context or an empty data. The data argument goes under DISPATCH_TYPE
    * and taskId under DISPATCH_DATA, so in onCreate data selects the route and the data field
    * receives taskId.
    */
   public static void startWithPosition(Context context, String data, String taskId, int position){
        if (context == null || TextUtils.isEmpty(data)){
            return;
        }

        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", data);
        intent.putExtra("DISPATCH_DATA", taskId);
        intent.putExtra("DISPATCH_POSITION", position);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    /**
     * Type values not listed fall through to finish without any action. The video and share values
     * only record a statistics event. finish runs even after another activity has been started, so
     * this screen never stays in the back stack.
     */
    private void dispatch(Bundle extras){
        String tip = "dispatchActivity mType = "+ type +" mTaskId = " + taskId+" mData = " + data + " mDownLoadTaskId = " + adTaskId + " mPosition = " + position;
        LogUtils.logInfo("JLSdk", tip);
        // A switch on a String throws on null; onCreate only calls dispatch after checking that
        // the type is non-empty.
        switch (type){
            case "index_guideLottery":
                openSplash(extras);
                break;
            case "about":
                openAbout(extras);
                break;
            case "jlvideo":
            case "index_rewardVideo":
            case "rewardVideo":
            case "index_tencentVideo":
                StatisticsUtils.getInstance().onEvent(this, "count_into_quwei_video");
                break;
            case "jump2mp":
                jumpToWeChat(this, data + "");
                break;
            case "share":
                StatisticsUtils.getInstance().onEvent(this, "count_into_Friend");
                break;
        }
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * 分发方法
     * @param context
     * @param data
     */
    public static void start(Context context,String data, String taskId){
        if (context == null || TextUtils.isEmpty(data)){
            return;
        }

        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", data);
        intent.putExtra("DISPATCH_DATA", taskId);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    /**
     * Opens InnerSplashActivity with position 2; the null branch finishes early, but dispatch
     * always passes non-null extras.
     */
    private void openSplash(Bundle bundle){
        if (bundle == null){
            finish();
            return;
        }

        Intent intent = new Intent(this, InnerSplashActivity.class);
        intent.putExtra(InnerSplashActivity.positionExtraKey, 2);
        startActivity(intent);
    }

    /**
     * Opens AboutActivity; the bundle check mirrors openSplash and is not triggered from dispatch,
     * whose extras are non-null.
     */
    private void openAbout(Bundle bundle){
        if (bundle == null){
            finish();
            return;
        }

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppStateUtils.isAppStateValid()){
            finish();
        }

        Intent intent = getIntent();
        // Only intents with action DISPATCH_ACTION and a non-null extras bundle go further;
        // anything else closes the screen immediately.
        if (intent == null || intent.getAction() == null || !(intent.getAction().equals("DISPATCH_ACTION") && intent.getExtras() != null)){
            finish();
            return;
        }
        Bundle extras = intent.getExtras();

        if (!extras.containsKey("DISPATCH_TYPE") || TextUtils.isEmpty(extras.getString("DISPATCH_TYPE"))){
            finish();
            return;
        }
        type = extras.getString("DISPATCH_TYPE");
        data = extras.getString("DISPATCH_DATA");
        // getInt returns 0 when no position was put, as with start(). Neither static starter
        // writes the task-id keys, so those fields are "" unless the caller adds them.
        position = extras.getInt("DISPATCH_POSITION");
        taskId = extras.getString("DISPATCH_TASK_ID","");
        adTaskId = extras.getString("DISPATCH_AD_TASK_ID","");
        dispatch(extras);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

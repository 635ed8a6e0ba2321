/*
 * Settings screen that is opened with an "isTool" extra and a serialized list of feature rows. It
 * keeps two switches, for the floating traffic window and for the notification bar, whose state is
 * stored in Hawk. It builds a clickable row for each entry; a click either dispatches a virtual
 * task by name or opens WebViewActivity. It also runs two account flows, destroy and exit, behind
 * dialogs whose buttons are held disabled by one-second countdowns. Both flows end by clearing the
 * uid, posting LogoutEvent, finishing and calling System.exit(0). Overlay permission results come
 * back under request code 11, and calendar permission results under 39321.
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.LogoutEvent;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.RomUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.view.BaseContentDialog;
import com.garrilix.wifi.view.ProgressDialog2;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AccountDestroyRequest;
import unnamed.AppConfigLoader;
import unnamed.CalendarReminder;
import unnamed.DelayedTask;
import unnamed.FloatWindowManager;
import unnamed.NotificationHelper;
import unnamed.ResultCallback2;
import unnamed.ThreadUtils;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in initView; it changes the title, hides the notification row, picks
     * the destroy-dialog text and decides what back does.
     */
    private boolean isTool;
    private AppUpdatePresenter appUpdatePresenter;
    private NotificationManager notificationManager;

    /**
     * Holds the destroy-account dialog so that showDestroyExitDialog can dismiss it before it
     * shows its own dialog.
     */
    private BaseContentDialog dialog;
    private Button destroyRightBtn;
    private Switch flowPopSwitch;
    /**
     * Counts down from 5 to -1 in steps of one second; the confirm button is enabled only once it
     * drops below zero.
     */
    private int destroyCountdown;

    private int exitCountdown;
    private Button exitBtn;
    private ProgressDialog2 loadingDialog;

    /**
     * Only clears the stored flag; turning the window off needs no permission check, unlike
     * enableNetFlowWindow.
     */
    private void disableNetFlowWindow() {
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", false);
    }

    /**
     * 注销
     */
    private void cancelAccount() {
        // Created before the request starts and dismissed in whichever callback runs.
        loadingDialog = new ProgressDialog2(this, "正在注销...", false, true);
        //注销请求
        new AccountDestroyRequest(new ResultCallback2() {
            @Override
            public void onSuccess(String json) {
                // The request can finish after the screen has closed; returning here skips any
                // dialog or toast work on a finished window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                loadingDialog.dismiss();
                // On this path the exit dialog appears only when the body is non-empty and
                // contains "timeout"; any other body, including an empty one, shows a
                // network-failure toast.
                if (!TextUtils.isEmpty(json) && json.contains("timeout")) {
                    showDestroyExitDialog();
                } else {
                    ToastUtils.showShort("网络连接失败，请重试...");
                }
            }

            @Override
            public void onFailure(int code, String error) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                //关闭对话框
                loadingDialog.dismiss();

                // In the failure callback, code 200 is handled as a completed destruction: cached
                // reward and count values are reset, the guide is shown again, the uid is cleared
                // and the exit dialog follows. Any other code shows the server's error text.
                if (code == 200) {
                    FloatWindowManager.visible = false;
                    //清除缓存
                    Hawk.put("KEY_FLOW_REWARD_GOLD", 0D);
                    Hawk.put("KEY_FLOW_COUNT", 0L);
                    Hawk.put("KEY_POWER_REWARD_GOLD", 0D);

                    //再次展示引导页
                    Hawk.put("KEY_SHOW_GUIDE", true);
                    //清空登陆信息
                    UidManager.getInstance().clearUid();
                    //显示注销完成弹窗
                    showDestroyExitDialog();
                    //统计注销数
                    StatisticsUtils.getInstance().onEvent(UserSettingActivity.this,
                            "count_into_destruction");
                } else {
                    ToastUtils.showShort(error);
                }
            }
        }).request(UidManager.getInstance().getUid());
    }

    /**
     * Used by back when not in tool mode; it opens HomeActivity with a fade animation and finishes
     * this screen.
     */
    private void goHome() {
        //跳转首页
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * 显示注销账户
     */
    private void showDestroyAccountDialog() {
        // Stored in the field rather than a local so that showDestroyExitDialog can close it
        // later.
        dialog = new BaseContentDialog(this, true);
        dialog.setCanceledOnTouchOutside(true);

        View contentView = View.inflate(this, R.layout.dialog_destroy_account, null);
        TextView contentTv = contentView.findViewById(R.id.contentTv);
        Button leftBtn = contentView.findViewById(R.id.leftBtn);
        destroyRightBtn = contentView.findViewById(R.id.rightBtn);

        // Tool mode warns about privacy data; the normal mode warns that coins will be reset to
        // zero.
        if (isTool) {
            contentTv.setText("尊敬的用户您好：注销账户后\n您相关隐私信息及账号资料将全部清除！");
        } else {
            contentTv.setText("尊敬的用户您好：注销账户后\n金币会全部清零，账号资料也会清除！");
        }

        //倒计时结束后才能注销
        destroyRightBtn.setEnabled(false);
        // Starting at 5, the values 5, 4, 3, 2, 1 and 0 each schedule one more tick, so the button
        // is enabled after about six seconds, when the count reaches -1.
        destroyCountdown = 5;
        startDestroyCountdown();

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        destroyRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only after the countdown has enabled the button.
                cancelAccount();
            }
        });

        dialog.setCustomView(contentView);
        dialog.show();
    }

    /**
     * Replaces the destroy dialog with a non-cancelable notice whose only button exits the app,
     * gated by the same countdown pattern.
     */
    private void showDestroyExitDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // This local shadows the field, so the field still points at the destroy dialog; the click
        // listener dismisses this local dialog.
        BaseContentDialog dialog = new BaseContentDialog(this, false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(this, R.layout.dialog_destroy_account_exit, null);
        exitBtn = contentView.findViewById(R.id.exitBtn);

        exitBtn.setEnabled(false);
        // Reset to 5 so that every exit dialog waits the full countdown, even if an earlier one
        // already ran.
        exitCountdown = 5;
        startExitCountdown();

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //清除本地uid
                UidManager.getInstance().clearUid();
                //发送登出事件
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();

                // Ends the process right after posting the logout event and finishing, so nothing
                // else in this activity runs afterwards.
                System.exit(0);
            }
        });

        dialog.setCustomView(contentView);
        dialog.show();
    }

    /**
     * Requires setContentView to have run already, because every view here comes from
     * findViewById.
     */
    private void initView() {
        isTool = getIntent().getBooleanExtra("isTool", false);
        TextView titleTv = findViewById(R.id.titleTv);
        FrameLayout notificationLay = findViewById(R.id.notificationLay);

        titleTv.setText(isTool ? "账号管理" : "功能设置");
        notificationLay.setVisibility(isTool ? View.GONE : View.VISIBLE);

        //设置页面数据
        List<HomeMeFeatures.DataBean.ListBean> dataList = (List<HomeMeFeatures.DataBean.ListBean>) getIntent()
                .getSerializableExtra("HomeMeFeaturesList");

        //添加删除日历配置
        if (dataList != null && !isTool && AppConfigLoader.config.isRili_switch()) {
            // Adds a synthetic row only when a list was passed, the screen is not in tool mode and
            // the remote config switch is on; its virtual URL carries the task delCalendar, which
            // onClick sends to requestCalendarPermission.
            HomeMeFeatures.DataBean.ListBean deleteCalendar = new HomeMeFeatures.DataBean.ListBean();
            deleteCalendar.setText("删除日历提醒");
            deleteCalendar.setUrl("/virtual/appTask?task=delCalendar");
            dataList.add(deleteCalendar);
        }

        //悬浮窗
        flowPopSwitch = findViewById(R.id.flowPopSwitch);
        // Defaults to false, so the switch starts off until the window has been enabled once.
        boolean isShowNetFlowWindow = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW", false);
        flowPopSwitch.setChecked(isShowNetFlowWindow);
        // Checking the switch may send the user to the system overlay settings; onActivityResult
        // can then uncheck it again, which fires this listener with false.
        flowPopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //开启
                    enableNetFlowWindow();
                } else {
                    //关闭
                    disableNetFlowWindow();
                }
            }
        });

        //通知栏开关
        boolean showNotificationBar = Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true);
        // Defaults to true, so the notification bar counts as shown until it is turned off.
        Switch notificationSwitch = findViewById(R.id.notificationSwitch);

        notificationSwitch.setChecked(showNotificationBar);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", true);
                    //发送更新的eventbus
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // Posted 1000 ms after the switch turns on; the NetworkChangeEvent
                            // makes subscribers refresh the notification.
                            EventBus.getDefault().post(new NetworkChangeEvent());
                        }
                    }, 1000L);
                } else {
                    Hawk.put("KEY_SHOW_NOTIFICATION_BAR", false);
                    //取消通知栏
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            // The manager is fetched inside the delayed task, 1000 ms after the
                            // switch turns off, and then passed to NotificationHelper to cancel
                            // the notification.
                            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationHelper.getInstance().cancelNotification(notificationManager);
                        }
                    }, 1000L);
                }
            }
        });

        //任务栏
        LinearLayout taskLay = findViewById(R.id.taskLay);
        // With a null list the layout is left as inflated; an empty list clears it and hides it.
        if (dataList != null) {
            taskLay.removeAllViews();
            taskLay.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
            // A single params object, full width and 50 dp tall, is shared by every row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils2.dp2px(this, 50f));

            if (!dataList.isEmpty()) {
                for (HomeMeFeatures.DataBean.ListBean bean : dataList) {
                    BarView barView = new BarView(this);
                    barView.setLayoutParams(lp);
                    barView.setLeftText(bean.getText());

                    TextView rightTextView = barView.getRightTextView();
                    // A non-empty notice is shown with a device suffix and a dot icon; otherwise
                    // the icon is removed and the right-hand text is hidden.
                    if (!TextUtils.isEmpty(bean.getNotice())) {
                        rightTextView.setText(bean.getNotice() + DeviceUtils2.getNoticeSuffix(AppApplication.getContext()));
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                        rightTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        rightTextView.setVisibility(View.GONE);
                    }

                    barView.setLine(!bean.isHideDivider());
                    // The tag carries the bean so that the fallback branch of onClick can read the
                    // row's URL and notice.
                    barView.setTag(bean);
                    barView.setOnClickListener(this);
                    taskLay.addView(barView);
                }
            }
        }

        View destroyAccountTv = findViewById(R.id.destroyAccountTv);
        View backView = findViewById(R.id.back);

        destroyAccountTv.setOnClickListener(this);
        backView.setOnClickListener(this);

        //退出账号
        View exitAccountLay = findViewById(R.id.exitAccountTv);
        exitAccountLay.setOnClickListener(this);
    }

    /**
     * White status and navigation bars, with dark font and dark icons turned off.
     */
    private void initImmersionBar() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.navigationBarDarkIcon(false);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    /**
     * Runs as a chain of delayed tasks: each call made while the count is 0 or more schedules,
     * 1000 ms later, a decrement followed by another call. The first call that sees a negative
     * count enables the button, if one is set.
     */
    private void startDestroyCountdown() {
        if (destroyCountdown >= 0) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    destroyCountdown--;
                    startDestroyCountdown();
                }
            }, 1000L);
        } else if (destroyRightBtn != null) {
            destroyRightBtn.setEnabled(true);
        }
    }

    /**
     * Same chain as startDestroyCountdown, driven by exitCountdown and ending by enabling exitBtn.
     */
    private void startExitCountdown() {
        if (exitCountdown >= 0) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    exitCountdown--;
                    startExitCountdown();
                }
            }, 1000L);
        } else if (exitBtn != null) {
            exitBtn.setEnabled(true);
        }
    }

    private void requestCalendarPermission() {
        //删除日历提醒
        CalendarReminder calendarReminder = new CalendarReminder();
        // 39321 is the request code checked in onRequestPermissionsResult, which repeats this same
        // call once the first permission has been granted.
        calendarReminder.setupCalendar(39321, this, false);
    }

    private void checkAppUpdate() {
        LogUtils.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        // The presenter is created on first use and reused for later checks.
        if (appUpdatePresenter == null) {
            appUpdatePresenter = new AppUpdatePresenter(this);
        }
        appUpdatePresenter.checkUpdate("3");
    }

    /**
     * Non-cancelable confirmation: the right button logs out exactly as the exit dialog does and
     * ends the process; the left button only dismisses.
     */
    private void showExitAccountDialog() {
        BaseContentDialog exitDialog = new BaseContentDialog(this, false);
        exitDialog.setCanceledOnTouchOutside(false);

        View exitView = View.inflate(this, R.layout.dialog_exit_account, null);
        Button leftBtn = exitView.findViewById(R.id.leftBtn);
        Button rightBtn = exitView.findViewById(R.id.rightBtn);

        startExitCountdown();
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                //清除本地uid
                UidManager.getInstance().clearUid();
                //发送登出事件
                EventBus.getDefault().post(new LogoutEvent(true));
                finish();

                System.exit(0);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setCustomView(exitView);
        exitDialog.show();

    }

    private void enableNetFlowWindow() {
        // Below API 23, or when overlay permission is already held, the flag is stored at once.
        // Otherwise a toast is shown and the user is sent to the settings screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);
        } else {
            //没有悬浮窗权限
            ToastUtils.showResource(R.string.permission_alert);

            //如果是6.0以上版本的手机就跳转系统设置界面，添加悬浮窗权限
            try {
                // A restricted ROM whose system version is exactly "8.1.0" gets only a toast
                // instead of the settings screen.
                if (RomUtils.isOverlayRestrictedRom() && "8.1.0".equals(DeviceUtils2.getSystemVersion())) {
                    ToastUtils.showResource(R.string.permission_result);
                } else {
                    AppApplication.skipNextSplash = true;
                    // Request code 11 is matched in onActivityResult, where the permission is
                    // checked again.
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + AppApplication.getContext().getPackageName())), 11);
                }
            } catch (Exception e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11) {
            // The result code from the settings screen is not used; the permission is queried
            // directly. When it is still missing, the switch is unchecked, and its listener then
            // stores false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())) {
                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW", true);

                //统计开启悬浮窗数量
                StatisticsUtils.getInstance().onEvent(this, "count_set_xfc");
            } else {
                //没有悬浮窗权限，关闭悬浮窗
                ToastUtils.showResource(R.string.permission_result);
                if (flowPopSwitch != null) {
                    flowPopSwitch.setChecked(false);
                }
            }
        }
    }

    /**
     * Tool mode uses normal back navigation; the settings mode always returns to HomeActivity.
     */
    @Override
    public void onBackPressed() {
        if (isTool) {
            super.onBackPressed();
        } else {
            goHome();
        }
    }

    /**
     * Fixed ids are handled first; every other view here is a feature row whose tag holds a
     * ListBean.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.destroyAccountTv) {
            showDestroyAccountDialog();
        } else if (id == R.id.exitAccountTv) {
            showExitAccountDialog();
        } else if (id == R.id.back) {
            onBackPressed();
        } else {
            HomeMeFeatures.DataBean.ListBean data = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            if (data == null) {
                return;
            }

            //解析虚拟域名地址
            String url = data.getUrl();
            // Virtual URLs are routed by task name. appUpgrade checks for an update only when the
            // row shows a notice, xfqSet opens the floating-ball settings, delCalendar runs the
            // calendar step, and any other task goes to DispatchActivity.
            if (DispatchUtils.isVirtual(url)) {
                String task = DispatchUtils.getTaskName(url);
                if ("appUpgrade".equals(task)) {
                    //app更新
                    if (!TextUtils.isEmpty(data.getNotice())) {
                        checkAppUpdate();
                    } else {
                        ToastUtils.showShort("没有新版本");
                    }
                } else if ("xfqSet".equals(task)) {
                    //悬浮球设置
                    startActivity(new Intent(this, FloatingBallSettingActivity.class));
                } else if ("delCalendar".equals(task)) {
                    //删除日历提醒
                    requestCalendarPermission();
                } else {
                    // The string concatenation turns a null notice into the text "null" rather
                    // than passing null.
                    DispatchActivity.start(this, task, "" + data.getNotice());
                }
            } else {
                //跳转url
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // An empty URL falls back to the row's H5 URL.
                bundle.putString("Url", TextUtils.isEmpty(url) ? data.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", data.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views by id.
        setContentView(R.layout.activity_user_setting);
        initImmersionBar();
        initView();

        //统计进入功能设置的次数
        StatisticsUtils.getInstance().onEvent(this, "count_into_function");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 39321) {
            // An empty results array, as when the request is interrupted, is handled the same way
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已授权，删除日历提醒
                CalendarReminder calendarReminder = new CalendarReminder();
                calendarReminder.setupCalendar(39321, this, false);
            } else {
                ToastUtils.showLong("删除日历提醒前请先授权");
            }
        }
    }
}

/*
 * Shows a reminder dialog with close, remind, cancel and no-remind buttons, built on
 * BaseDialogFragment's layout, key and show hooks. initViews fills the tip text from a stored
 * count and hides the remind button when notifications are already enabled. show marks the dialog
 * as not dismissible and names its module before the base shows it. Clicks either dismiss it, open
 * notification settings, or store KEY_NO_SHOW_REMIND_DIALOG as true in Hawk; for cancel,
 * handleCancel also runs, which can finish the host activity or post an exit event.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;
import org.greenrobot.eventbus.EventBus;

/**
 * 签到提醒
 */
public class SignRemindDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView closeButton;
    private TextView remindButton;
    private TextView cancelButton;
    private TextView noRemindButton;

    public static SignRemindDialogFragment newInstance() {
        // The Bundle is left empty; nothing in this class reads arguments.
        SignRemindDialogFragment fragment = new SignRemindDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_remind;
    }

    /**
     * Does nothing when the inherited activity reference is null.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    private void dismissDialog() {
        super.closeDialog(true);
    }

    /**
     * Tries the app's notification settings first, putting the package under two extra key forms
     * and the uid under its key. If that throws, it opens the app details screen instead.
     */
    private void openNotificationSettings() {
        final String EXTRA_APP_PACKAGE = "app_package";
        final String EXTRA_APP_UID = "app_uid";
        try {
            Context context = AppApplication.getContext();
            // Returns without opening anything if there is no application context or application
            // info.
            if (context == null) {
                return;
            }
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra(EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(EXTRA_APP_UID, applicationInfo.uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Context context = AppApplication.getContext();
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Two paths by user state. A user who is not old and whose KEY_NEW_USER_CLICK_AD is still true
     * (the default when unset) gets the flag cleared and is dismissed only if canDismiss is true,
     * which show sets to false. Otherwise the activity is finished when today's record is done,
     * and the dialog is dismissed either way.
     */
    private void handleCancel() {
        boolean isTodayQdDone = DailyRecordUtils.isTodayQdDone(4);
        if (!AdCodeUtils.isOldUser() && Hawk.get("KEY_NEW_USER_CLICK_AD", true)) {
            Hawk.put("KEY_NEW_USER_CLICK_AD", false);
            if (canDismiss) {
                isPending = false;
                dismissDialog();
            }
        } else {
            if (isTodayQdDone) {
                finishActivity();
            }
            dismissDialog();
        }
        // Independent of the branch above, so dismissDialog can run twice. E.g. old user, not done
        // today: no finish, a dismiss, then the exit event and a second dismiss. Old user, done
        // today: activity finished and dismissed, no event.
        if (!isTodayQdDone) {
            EventBus.getDefault().post(new ExitAppEvent(true));
            dismissDialog();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                dismissDialog();
                break;
            case R.id.qd_remind_btn:
                // Remind opens settings, closes the dialog and logs count_add_remind against the
                // host activity.
                openNotificationSettings();
                dismissDialog();
                StatisticsUtils.getInstance().onEvent(activity, "count_add_remind");
                break;
            case R.id.qd_cancel_btn:
                // Cancel and no-remind both store the no-show flag; only cancel goes on to the
                // exit handling.
                Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
                handleCancel();
                break;
            case R.id.no_remind_btn:
                Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
                dismissDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when there is no manager. A transaction is opened only for this check.
        if (manager == null || manager.beginTransaction() == null) {
            return;
        }
        // Set before super.show so the base dialog starts with these values. canDismiss false also
        // blocks the new-user dismissal in handleCancel unless it is changed later.
        canDismiss = false;
        moduleName = "退出签到弹窗";
        LogUtils.logDebug(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    protected void setKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog but returns false, so the event is not consumed and
                // default back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews(View view) {
        pageName = "SignRemindDialogFragment";
        closeButton = view.findViewById(R.id.dialog_close);
        remindButton = view.findViewById(R.id.qd_remind_btn);
        cancelButton = view.findViewById(R.id.qd_cancel_btn);
        noRemindButton = view.findViewById(R.id.no_remind_btn);
        RelativeLayout relativeLayout = view.findViewById(R.id.qd_tips_lay);
        TextView tips1Tv = view.findViewById(R.id.qd_tips1);
        String tips1Str;
        Context ctx = getContext();
        if (ctx != null) {
            // Formats KEY_SIGN_RMB_COUNT ("20" if unset) into the resource string and renders it
            // as HTML. This is skipped without a context, leaving the layout's own text.
            tips1Str = ctx.getString(R.string.exit_dialog_tips, (String) Hawk.get("KEY_SIGN_RMB_COUNT", "20"));
            tips1Tv.setText(Html.fromHtml(tips1Str));
        }

        // The remind button is shown only while notifications are disabled.
        if (PermissionUtils.isNotificationEnabled()) {
            remindButton.setVisibility(View.GONE);
        } else {
            remindButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noRemindButton.setOnClickListener(this);
    }
}

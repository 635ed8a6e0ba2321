/*
 * Lists three permissions as repair items (overlay, usage access and notifications), each marked
 * pending while its permission is missing. A header shows the pending count, coloured red when any
 * remain and green otherwise. Tapping a row or its button opens the matching settings screen with
 * request code 0x1009, 0x1008 or 0x1010. onActivityResult then re-checks that permission, clears
 * the item's pending flag, refreshes the header and the list, and logs a statistics event.
 * loadRepairItems must run before refreshSafeStatus and setupAdapter, because both read
 * repairList.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WiFiSafeRepairBean;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.DelayedTask;
import unnamed.ThreadUtils;
import unnamed.ViewHolder;

public class WiFiSafeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private BaseListAdapter<WiFiSafeRepairBean> adapter;

    /**
     * The list order is fixed: position 0 is "xfc", 1 is "cksy" and 2 is "tzl". onClick relies on
     * this order to choose the action.
     */
    private List<WiFiSafeRepairBean> repairList;

    private LinearLayout topLayout;

    private TextView safeTextView;

    private void requestUsageAccess() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Request code 0x1008 is the one onActivityResult matches to re-check usage access. The
        // method also sets the static AppApplication.skipNextSplash flag.
        startActivityForResult(intent, 0x1008);
        AppApplication.skipNextSplash = true;

        // Show the guide on top of the system settings screen
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                // After the 1000 ms delay the activity may already be finishing or destroyed. In
                // that case the guide is not started.
                if (!WiFiSafeActivity.this.isFinishing() && !WiFiSafeActivity.this.isDestroyed()) {
                    WiFiSafeActivity.this.startActivity(new Intent(WiFiSafeActivity.this, SettingGuideActivity.class));
                }
            }
        }, 1000L);
    }

    private void openNotificationSettings() {
        // This first tries the app's notification settings page, passing both the platform extras
        // and the "app_package"/"app_uid" extras. Any exception falls back to the app details
        // page. Both paths use 0x1010, so onActivityResult re-checks notifications either way.
        try {
            Context context = AppApplication.getContext();
            // Without an application context, nothing is opened and no error is reported.
            if (context == null) {
                return;
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, appInfo.uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", appInfo.uid);
            startActivityForResult(intent, 0x1010);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the app details page
            Context context = AppApplication.getContext();
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 0x1010);
        }
    }

    private void setStatusBarColor() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    private void setupAdapter() {
        // The adapter is created on the first call. Later calls only pass in the current
        // repairList.
        if (adapter == null) {
            adapter = new BaseListAdapter<WiFiSafeRepairBean>(this, R.layout.item_wifi_safe, repairList) {
                @Override
                public void convert(ViewHolder holder, WiFiSafeRepairBean model, int position) {
                    View rootView = holder.getView(R.id.itemView);

                    ImageView iconView = (ImageView) holder.getView(R.id.icon1);
                    iconView.setImageResource(model.getIcon());
                    holder.setText(R.id.contentTv, model.getContent());
                    holder.setText(R.id.desTv, model.getDes());

                    Button repairBtn = (Button) holder.getView(R.id.repairBtn);
                    // isEnabled means the item still needs repair. Such an item shows "待修复" with a
                    // clickable button, and a repaired one shows "已修复" with the button disabled.
                    // The whole row stays clickable in both cases.
                    repairBtn.setText(model.isEnabled() ? "待修复" : "已修复");
                    repairBtn.setEnabled(model.isEnabled());
                    // The adapter position is stored as the tag on both the button and the row.
                    // onClick reads it back to decide which settings screen to open.
                    repairBtn.setTag(position);
                    repairBtn.setOnClickListener(WiFiSafeActivity.this);

                    rootView.setTag(position);
                    rootView.setOnClickListener(WiFiSafeActivity.this);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(repairList);
        }
    }

    private void loadRepairItems() {
        repairList = new ArrayList<>();
        // Each flag is the negation of the current permission check, so an item is pending exactly
        // while its permission is missing. The type strings "xfc", "cksy" and "tzl" are what
        // onActivityResult searches for.
        repairList.add(new WiFiSafeRepairBean("xfc", R.mipmap.wifi_safe_icon_flow, "实时流量显示，自己的流量自己知道", "需开启悬浮窗权限", !PermissionUtils.hasOverlayPermission(this)));
        repairList.add(new WiFiSafeRepairBean("cksy", R.mipmap.wifi_safe_icon_monitor, "流量监控，100%杜绝软件偷跑流量", "需开启查看使用权限", !DeviceUtils.hasUsageStatsPermission(this)));
        repairList.add(new WiFiSafeRepairBean("tzl", R.mipmap.wifi_safe_icon_clean, "清理缓存功能和流量消耗统计", "需开启通知栏权限", !PermissionUtils.isNotificationEnabled()));
    }

    private void refreshSafeStatus() {
        // This counts items still pending. For example, two missing permissions give 2, a red
        // #FD5243 header and 2 formatted into wifi_safe_text. Zero gives the green #2AC858 header.
        int errors = 0;
        for (WiFiSafeRepairBean repairBean : repairList) {
            if (repairBean.isEnabled()) {
                errors++;
            }
        }

        if (topLayout != null) {
            topLayout.setBackgroundColor(Color.parseColor(errors > 0 ? "#FD5243" : "#2AC858"));
        }

        if (safeTextView != null) {
            // The string resource is formatted with the count, and Html.fromHtml renders any
            // markup it contains.
            safeTextView.setText(Html.fromHtml(getString(R.string.wifi_safe_text, errors)));
        }
    }

    private void initView() {
        View backIv = findViewById(R.id.back_iv);
        topLayout = findViewById(R.id.topLay);
        safeTextView = findViewById(R.id.safeTextTv);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        backIv.setOnClickListener(this);

        // The items are built first, so the header count and the adapter both see the same list.
        loadRepairItems();
        refreshSafeStatus();
        setupAdapter();
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent intent) {
        super.onActivityResult(code, resultCode, intent);
        // Each branch checks the real permission state instead of resultCode, because the settings
        // screens do not report a result.
        if (code == 0x1008) {
            if (DeviceUtils.hasUsageStatsPermission(this)) {
                if (repairList != null && !repairList.isEmpty()) {
                    // The first item with the matching type is cleared, and the loop stops there.
                    for (WiFiSafeRepairBean id : repairList) {
                        if (TextUtils.equals(id.getType(), "cksy")) {
                            id.setEnabled(false);
                            break;
                        }
                    }
                    // After the change, the header is recoloured and every row is redrawn, so the
                    // button turns into "已修复".
                    refreshSafeStatus();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_cksy_success");
            } else {
                // Only the usage-access branch tells the user about a refusal. The overlay and
                // notification branches stay silent when the permission is still missing.
                ToastUtils.showShort("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        } else if (code == 0x1009) {
            if (PermissionUtils.hasOverlayPermission(this)) {
                if (repairList != null && !repairList.isEmpty()) {
                    for (WiFiSafeRepairBean id : repairList) {
                        if (TextUtils.equals(id.getType(), "xfc")) {
                            id.setEnabled(false);
                            break;
                        }
                    }
                    refreshSafeStatus();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_xfc_success");
            }
        } else if (code == 0x1010) {
            if (PermissionUtils.isNotificationEnabled()) {
                if (repairList != null && !repairList.isEmpty()) {
                    for (WiFiSafeRepairBean id : repairList) {
                        if (TextUtils.equals(id.getType(), "tzl")) {
                            id.setEnabled(false);
                            break;
                        }
                    }
                    refreshSafeStatus();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_tzl_success");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            onBackPressed();
        } else if (id == R.id.repairBtn || id == R.id.itemView) {
            // The tag is the Integer position set in convert, unboxed by the cast. Indices 0, 1
            // and 2 follow the order used in loadRepairItems.
            int index = (int) v.getTag();
            if (index == 0) {
                Intent intent = new Intent(this, FloatingBallSettingActivity.class);
                // The overlay permission is requested through FloatingBallSettingActivity with
                // 0x1009, the code onActivityResult matches for the "xfc" item.
                startActivityForResult(intent, 0x1009);
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_xfc");
            } else if (index == 1) {
                requestUsageAccess();
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_cksy");
            } else if (index == 2) {
                openNotificationSettings();
                StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_click_wf_tzl");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_safe);
        // The status bar is styled before initView builds the list and the header.
        setStatusBarColor();
        initView();

        // The entry event is logged once per onCreate, after the screen has been built.
        StatisticsUtils.getInstance().onEvent(AppApplication.appContext, "count_into_wf_safe");
    }
}

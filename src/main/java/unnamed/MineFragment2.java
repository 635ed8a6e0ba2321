/*
 * Shows a settings-style menu page. onCreateView reads the hideBack argument, then initView sets
 * up the back row and asks MeFeaturesModel for the feature list, with this fragment as the
 * callback. onSuccess filters that list, appends a fixed account row, and rebuilds taskLayout with
 * one BarView per item, each tagged with its bean. onClick then routes a tapped row by that bean:
 * virtual URLs by task name, the account row to user settings, and anything else to a web view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its menu rows from the feature list that arrives in onSuccess. Each row's click
 * handler routes by the bean stored as the row's tag.
 */
public class MineFragment2 extends BaseFragment implements View.OnClickListener,DataCallback3{
    /**
     * Set from getActivity in onCreateView and used as the context for intents, views and the
     * updater; it is null until then.
     */
    private Activity activity;
    /**
     * Container that the menu rows are rebuilt into; onSuccess does nothing while it is null.
     */
    private LinearLayout taskLayout;
    /**
     * Created on first use and then reused, so repeated upgrade taps share one presenter.
     */
    private AppUpdatePresenter appUpdater;
    private TextView buildText;
    private boolean hideBack;

    private void initUpdateApp(){
        LogUtils.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        if(appUpdater == null){
            appUpdater = new AppUpdatePresenter(activity);
        }
        appUpdater.checkUpdate("3");
    }
    /**
     * Stores hideBack in the arguments bundle instead of a field, so the value survives fragment
     * re-creation; onCreateView reads it back.
     */
    public static MineFragment2 newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        MineFragment2 fragment = new MineFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView){
        TextView title = rootView.findViewById(R.id.text1);
        buildText = rootView.findViewById(com.kwad.sdk.R.id.text2);
        taskLayout = rootView.findViewById(R.id.taskLay);
        LinearLayout backLayout = rootView.findViewById(R.id.back_lay);
        backLayout.setOnClickListener(this);
        backLayout.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        buildText.setText("Build:" + AppApplication.getCachedValue());

        // Receives this fragment as its callback, so results arrive in onSuccess or onFailure. The
        // uid and "2" are passed through unchanged.
        MeFeaturesModel meFeaturesModel = new MeFeaturesModel(this);
        meFeaturesModel.requestMeList(UidManager.getInstance().getUid(), "2");
    }

    /**
     * Drops rows whose text equals any of three fixed titles, hides the divider of the last kept
     * row, and appends a fixed account row with its divider shown. The result is therefore never
     * empty. Example: five items with two matching titles give three kept rows, the third without
     * a divider, plus the account row, four in all.
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterMenuItems(List<HomeMeFeatures.DataBean.ListBean> unfilterList){
        List<HomeMeFeatures.DataBean.ListBean> results = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean item : unfilterList) {
            if (!"悬浮球设置".equals(item.getText()) && !"关于我们".equals(item.getText()) && !"消息推送".equals(item.getText())) {
                results.add(item);
            }
            // Resets every input item, dropped ones included, so a flag left over from an earlier
            // pass cannot hide a divider in the middle of the list.
            item.setHideDivider(false);
        }
        // Only the last kept item loses its divider. The account row added after it keeps its own,
        // so the hidden divider sits just above the account row.
        for (int j = 0; j < results.size(); j++) {
            if (j == results.size() - 1) results.get(j).setHideDivider(true);
        }
        HomeMeFeatures.DataBean.ListBean tempBean = new HomeMeFeatures.DataBean.ListBean();
        tempBean.setText("账号管理");
        tempBean.setHideDivider(false);
        results.add(tempBean);

        return results;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) return;
    }

    @Override
    public void onClick(View view) {
        // The back row finishes the host activity and returns; if activity is null, the click
        // falls through to the tag handling below.
        if(view.getId() == R.id.back_lay){
            if(activity != null){
                activity.finish();
                return;
            }
        }else if (view.getId() == R.id.homeMeSetIv) {
            startActivity(new Intent(activity, ToolSettingActivity.class));
            return;
        }
        //item
        HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) view.getTag();
        if (bean == null) {
            return;
        }
        String url = bean.getUrl();
        // Virtual URLs are routed by task name. Unknown names go to DispatchActivity with the
        // notice as a string, which becomes "null" when the notice is null.
        if (DispatchUtils.isVirtual(url)) {
            String taskName = DispatchUtils.getTaskName(url);
            if ("appUpgrade".equals(taskName)) {
                // The upgrade check runs only when the row has a notice. The same notice shows the
                // dot in onSuccess.
                if (!TextUtils.isEmpty(bean.getNotice())) {
                     initUpdateApp();
                } else {
                    ToastUtils.showShort("没有新版本");
                }
            } else if ("version".equals(taskName)) {
                ToastUtils.showShort("当前版本" + bean.getVersion());
            } else if ("xfqSet".equals(taskName)) {
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
            } else if ("setMeal".equals(taskName)) {
                Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                // Started through the activity so the fade transition can be applied right after.
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            } else if ("about".equals(taskName)) {

                startActivity(new Intent(activity, ToolSettingActivity.class));
            } else {
                DispatchActivity.start(activity, taskName, "" + bean.getNotice());
            }
        } else {
            // Matches the account row that filterMenuItems appends, which sets only its text and
            // divider flag.
            if ("账号管理".equals(bean.getText())) {
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool", true);
                startActivity(intent);
            } else {
                AppApplication.skipNextSplash = true;
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // An empty or null url falls back to the bean's H5 url.
                url = TextUtils.isEmpty(url) ? bean.getH5Url() : url;
                bundle.putString("Url", url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", bean.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "我的界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_tool_mine, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Must be read before initView, which sets the back row's visibility from it; without
            // arguments it stays false and the back row is shown.
            hideBack = args.getBoolean("hideBack", false);
        }

        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }


    @Override
    public void onSuccess(Object results, int method) {
        // Results that arrive before the view exists are ignored.
        if (results != null && taskLayout != null) {
            // Unchecked cast: results must be a list of ListBean; otherwise a ClassCastException
            // is thrown during filtering.
            List<HomeMeFeatures.DataBean.ListBean> list = filterMenuItems((List<HomeMeFeatures.DataBean.ListBean>) results);
            if (list != null) {
                // Rows are rebuilt from scratch each time, so a repeated callback replaces the
                // rows instead of adding duplicates.
                taskLayout.removeAllViews();
                taskLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                // One full-width, 50dp-high layout params object is shared by every row.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(activity, 50.0f));
                if (!list.isEmpty()) {
                    for (HomeMeFeatures.DataBean.ListBean bean : list) {
                        BarView barView = new BarView(activity);
                        barView.setLayoutParams(layoutParams);
                        barView.setLeftText(bean.getText());
                        TextView text = barView.getRightTextView();
                        text.setTextColor(Color.parseColor("#999999"));
                        // Right-text priority: a notice shows the notice plus the installed
                        // version name, with a dot icon. Failing that, a version shows as "v" plus
                        // the version, with the right image turned off. Otherwise the text is
                        // hidden and its icon cleared. Example: version 1.2 and no notice give
                        // v1.2.
                        if (!TextUtils.isEmpty(bean.getNotice())) {
                            text.setText(bean.getNotice() + DeviceUtils2.getAppVersionName(AppApplication.getContext()));
                            Drawable drawable = getResources().getDrawable(R.drawable.home_me_icon_dot);
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            text.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(bean.getVersion())) {
                            text.setText("v" + bean.getVersion());
                            text.setVisibility(View.VISIBLE);
                            barView.setRightImageView(false);
                        } else {
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            text.setVisibility(View.GONE);
                        }
                        // The divider is shown unless filterMenuItems marked this row as the last
                        // kept one.
                        barView.setLine(!bean.isHideDivider());
                        barView.setTag(bean);
                        barView.setOnClickListener(this);
                        taskLayout.addView(barView);
                    }
                }

            }
        }
    }

    @Override
    public void onFailure(String msg, int method) {
        // The toast appears only while isFragmentActive reports true, so a late failure after the
        // page is gone stays silent.
        if(isFragmentActive()){
            ToastUtils.showShort(msg);
        }
    }
}

/*
 * Shows the profile page: a back button, the user ID from UidManager, a name and avatar from the
 * loaded config, and feature rows fetched from MeFeaturesModel. onCreateView reads the hideBack
 * argument set by newInstance and then binds the views in initViews, which also sends the feature
 * request. The response arrives in onSuccess, which filters the list, rebuilds one BarView row per
 * entry and tags each row with its entry. onClick then opens a screen, a web page or a dispatch
 * target, chosen by the clicked view's id or its tagged entry.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class MineFragment extends BaseFragment implements View.OnClickListener, DataCallback3 {
    private AppUpdatePresenter appUpdater;
    private LinearLayout taskLayout;
    private TextView userNameText;
    private TextView userIdText;
    private ImageView avatarImage;
    private ImageView settingsIcon;
    private View topLine;
    private boolean hideBack;
    private Activity activity;

    /**
     * Creates the update presenter once, on the fragment's activity, and reuses it for later
     * checks.
     */
    private void checkAppUpdate() {
        LogUtils.logInfo("AppUpdatePresenter", "initUpdateApp ------ ");
        if (appUpdater == null) {
            appUpdater = new AppUpdatePresenter(activity);
        }

        appUpdater.checkUpdate("3");
    }

    /**
     * Stores hideBack in the arguments bundle, which onCreateView reads; passing true hides the
     * back button.
     */
    public static MineFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        TextView titleView = (TextView) rootView.findViewById(R.id.text1);
        TextView subtitleView = (TextView) rootView.findViewById(com.kwad.sdk.R.id.text2);
        taskLayout = (LinearLayout) rootView.findViewById(R.id.taskLay);
        settingsIcon = (ImageView) rootView.findViewById(R.id.homeMeSetIv);
        avatarImage = (ImageView) rootView.findViewById(R.id.user_avatar);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);
        userIdText = (TextView) rootView.findViewById(R.id.user_id);
        topLine = rootView.findViewById(R.id.top_line);
        LinearLayout backLayout = (LinearLayout) rootView.findViewById(R.id.back_lay);
        backLayout.setOnClickListener(this);
        if (hideBack) {
            backLayout.setVisibility(View.GONE);
        } else {
            backLayout.setVisibility(View.VISIBLE);
        }

        userIdText.setText("ID:" + UidManager.getInstance().getShowUid());
        // The name text does not show the uname. When the config holds a non-empty uname, the text
        // is a fixed greeting plus the display uid, and Glide loads the avatar from the config's
        // picture. With no user data or an empty uname, both keep their layout defaults.
        if (AppConfigLoader.config.getUserData() != null) {
            if (!TextUtils.isEmpty(AppConfigLoader.config.getUserData().getUname())) {
                userNameText.setText("Hi，" + "用户" + UidManager.getInstance().getShowUid());
                Glide.with(avatarImage).load(AppConfigLoader.config.getUserData().getPic()).into(avatarImage);
            }
        }

        // The response comes back through onSuccess or onFailure on this fragment.
        MeFeaturesModel featuresManager = new MeFeaturesModel(this);
        featuresManager.requestMeList(UidManager.getInstance().getUid(), "2");
        settingsIcon.setOnClickListener(this);
    }
    /**
     * Drops entries whose text matches one of the three titles below and resets every input
     * entry's divider flag to shown. Only the last kept entry then gets its divider hidden. A new
     * account-management entry, with only its text and divider set, is appended after it with its
     * divider shown. For example, input A, X, C with X excluded gives A, C (divider hidden), then
     * the account entry. The result always holds at least the appended entry.
     */
    private List<HomeMeFeatures.DataBean.ListBean> filterFeatures(List<HomeMeFeatures.DataBean.ListBean> features) {
        List<HomeMeFeatures.DataBean.ListBean> filteredFeatures = new ArrayList<>();
        for (HomeMeFeatures.DataBean.ListBean feature : features) {
            String text = feature.getText();
            if (!"悬浮球设置".equals(text) && !"关于我们".equals(text) && !"消息推送".equals(text)) {
                filteredFeatures.add(feature);
            }
            feature.setHideDivider(false);
        }
        // Only the final index matches, so this marks just the last kept entry; when nothing is
        // kept, no entry is marked.
        for (int i = 0; i < filteredFeatures.size(); i++) {
            if (i == filteredFeatures.size() - 1) {
                filteredFeatures.get(i).setHideDivider(true);
            }
        }
        HomeMeFeatures.DataBean.ListBean userManagementFeature = new HomeMeFeatures.DataBean.ListBean();
        userManagementFeature.setText("账号管理");
        userManagementFeature.setHideDivider(false);
        filteredFeatures.add(userManagementFeature);

        return filteredFeatures;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) return;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_lay && activity != null) {
            activity.finish();
            return;
        } else if (v.getId() == R.id.homeMeSetIv) {
            startActivity(new Intent(activity, ToolSettingActivity.class));
            return;
        }

        // Any other clicked view is expected to be a feature row, since onSuccess tags each row
        // with its entry; a view without a tag is ignored.
        HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) v.getTag();
        if (listBean == null) {
            return;
        }

        String url = listBean.getUrl();
        if (DispatchUtils.isVirtual(url)) {
            String taskName = DispatchUtils.getTaskName(url);
            // The update check runs only when the row has a notice. That is the same notice that
            // draws the dot in onSuccess.
            if ("appUpgrade".equals(taskName)) {
                if (!TextUtils.isEmpty(listBean.getNotice())) {
                    checkAppUpdate();
                } else {
                    ToastUtils.showShort("没有新版本");
                }
                return;
            }

            if ("version".equals(taskName)) {
                ToastUtils.showShort("当前版本" + listBean.getVersion());
            } else if ("xfqSet".equals(taskName)) {
                startActivity(new Intent(activity, FloatingBallSettingActivity.class));
            } else if ("setMeal".equals(taskName)) {
                Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            } else if ("about".equals(taskName)) {
                startActivity(new Intent(activity, ToolSettingActivity.class));
            } else {
                // Any other virtual task name goes to DispatchActivity with the notice as text;
                // string concatenation turns a null notice into the text null.
                DispatchActivity.start(activity, taskName, "" + listBean.getNotice());
            }

        } else {
            // The account-management entry added in filterFeatures is matched here by its text.
            if ("账号管理".equals(listBean.getText())) {
                Intent intent = new Intent(activity, UserSettingActivity.class);
                intent.putExtra("isTool", true);
                startActivity(intent);
            } else {
                // Sets the application-wide skipNextSplash flag before the web page opens. The
                // page gets the row's url, or its H5 url when the url is empty, and the row's text
                // as its title.
                AppApplication.skipNextSplash = true;
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle arguments = new Bundle();
                arguments.putString("Url", TextUtils.isEmpty(url) ? listBean.getH5Url() : url);
                arguments.putString("Task", "Login");
                arguments.putString("Title", listBean.getText());
                intent.putExtras(arguments);
                startActivity(intent);
            }
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "我的界面";
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity is stored before initViews because click handling and row building use it.
        // hideBack must be read before initViews sets the back button's visibility.
        activity = getActivity();
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            hideBack = arguments.getBoolean("hideBack", false);
        }
        initViews(rootLayout);
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initImmersionBar() {

        // White status and navigation bars with light icons, and the layout fits the system
        // windows.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }


    @Override
    public void onSuccess(Object features, int errorCode) {

        // Ignores responses that arrive before the views are bound or after the fragment is no
        // longer alive.
        if (features == null || taskLayout == null || topLine == null || !isAlive()) {
            return;
        }
        // The response object is cast, unchecked, to a list of feature entries.
        List<HomeMeFeatures.DataBean.ListBean> filteredFeatures = filterFeatures((List<HomeMeFeatures.DataBean.ListBean>) features);
        if (filteredFeatures == null) {
            return;
        }

        // Removing the old rows first lets a repeated response replace the list instead of adding
        // to it. All rows share one layout params object, 50dp high.
        taskLayout.removeAllViews();
        taskLayout.setVisibility(filteredFeatures.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(activity, 50.0f));
        if (filteredFeatures.isEmpty()) {
            return;
        }

        for (HomeMeFeatures.DataBean.ListBean bean : filteredFeatures) {
            BarView barView = new BarView(activity);
            barView.setLayoutParams(layoutParams);
            barView.setLeftText(bean.getText());
            TextView rightTextView = barView.getRightTextView();
            rightTextView.setTextColor(Color.parseColor("#999999"));
            // A notice wins over a version: it shows the notice followed by the app's version
            // name, with a dot icon. Otherwise a version shows as v plus the version and calls
            // setRightImageView(false). With neither, the right text is hidden and its icon
            // cleared.
            if (!TextUtils.isEmpty(bean.getNotice())) {
                rightTextView.setText(bean.getNotice() + DeviceUtils2.getAppVersionName(AppApplication.getContext()));
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                rightTextView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(bean.getVersion())) {
                rightTextView.setText("v" + bean.getVersion());
                rightTextView.setVisibility(View.VISIBLE);
                barView.setRightImageView(false);
            } else {
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightTextView.setVisibility(View.GONE);
            }
            barView.setLine(!bean.isHideDivider());
            barView.setTag(bean);
            barView.setOnClickListener(this);
            // The top line is hidden as soon as at least one row is added.
            topLine.setVisibility(View.GONE);
            taskLayout.addView(barView);

        }
    }

    /**
     * Shows the error as a toast only while the fragment is alive.
     */
    @Override
    public void onFailure(String errorMessage, int errorCode) {
        if (isAlive()) {
            ToastUtils.showShort(errorMessage);
        }
    }
}

/*
 * Builds the settings page in code. A BarView row for each ROWS entry is added under taskLay and
 * tagged with its index, and onClick maps that tag back to an action: opening an agreement in
 * WebViewActivity, running the update check, or opening AboutActivity. The fromHome argument hides
 * the back button; otherwise back finishes the hosting activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.AboutActivity;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

/**
 * Settings page of the tool mode: the service and privacy agreements, the update check with the
 * current version, and the about page (where the account can be deleted). As a home tab it has no
 * back button.
 */
public class ToolSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each title's index is both its row's tag and its case in onClick, so reordering the array
     * changes which action a row runs.
     */
    private static final String[] ROWS = {"服务协议", "隐私协议", "软件升级", "关于我们"};
    private boolean fromHome;
    private AppUpdatePresenter updatePresenter;

    public static ToolSettingFragment newInstance(boolean fromHome) {
        ToolSettingFragment fragment = new ToolSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromHome", fromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments count as not coming from home, so the back button is shown.
        fromHome = getArguments() != null && getArguments().getBoolean("fromHome");
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        View back = view.findViewById(R.id.back);
        back.setVisibility(fromHome ? View.GONE : View.VISIBLE);
        back.setOnClickListener(this);
        LinearLayout taskLay = view.findViewById(R.id.taskLay);
        // 50 dp in pixels, e.g. 150 px at density 3.
        int rowHeight = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ROWS.length; i++) {
            BarView row = new BarView(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            row.setLeftText(ROWS[i]);
            // Only the update row keeps its right text, which shows the installed version name
            // prefixed with V; the other rows hide it.
            if (i == 2) {
                row.getRightTextView().setText("V" + DeviceUtils2.getAppVersionName(getContext()));
            } else {
                row.getRightTextView().setVisibility(View.GONE);
            }
            // The last row alone gets setLine(false).
            row.setLine(i < ROWS.length - 1);
            row.setTag(i);
            row.setOnClickListener(this);
            taskLay.addView(row);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back is handled first because it carries no tag, and unboxing that null tag for the
        // switch would throw.
        if (v.getId() == R.id.back) {
            getActivity().finish();
            return;
        }
        switch ((int) v.getTag()) {
            case 0:
                openPage(ROWS[0], AppConfigLoader.config.getProtocolUrl(), "https://agreement.example/sdyonghu/index.html");
                break;
            case 1:
                openPage(ROWS[1], AppConfigLoader.config.getPrivacyUrl(), "https://agreement.example/yinsi/index.html");
                break;
            case 2:
                // The presenter is created on the first tap and reused for later checks.
                if (updatePresenter == null) {
                    updatePresenter = new AppUpdatePresenter(getActivity());
                }
                updatePresenter.checkUpdate("3");
                break;
            case 3:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }

    /**
     * An empty configured address falls back to the built-in page.
     */
    private void openPage(String title, String url, String defaultUrl) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("Url", TextUtils.isEmpty(url) ? defaultUrl : url);
        intent.putExtra("Title", title);
        intent.putExtra("Task", "Login");
        startActivity(intent);
    }
}

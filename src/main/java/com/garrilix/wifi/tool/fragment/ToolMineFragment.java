/*
 * Shows the tool-mode "mine" menu and turns each row tap into a screen start. onCreateView
 * inflates the menu, hides the back arrow when the hideBack argument asks for it, and registers
 * the fragment as listener for the back arrow and each of the eleven rows. onClick then starts
 * either a dedicated activity or ToolFragmentActivity with a fragment class, the latter for pages
 * that exist only as fragments.
 */
package com.garrilix.wifi.tool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.WeightPlayAddActivity;
import com.garrilix.wifi.tool.activity.ToolCalendarClockInActivity;
import com.garrilix.wifi.tool.activity.ToolCreateClockInActivity;
import com.garrilix.wifi.tool.activity.ToolFragmentActivity;
import com.garrilix.wifi.tool.activity.ToolReportActivity;
import com.garrilix.wifi.tool.activity.ToolSetTargetActivity;
import com.garrilix.wifi.v.sample.ToolSettingActivity;

import unnamed.HealthHistoryDetailsFragment;
import unnamed.HealthHistoryFragment;
import unnamed.TemperatureAddFragment;

/**
 * "我的" tab of the tool mode: one row for each of the tool pages that the other tabs don't open
 * (step statistics, the goal, clock-ins, health records, the red-envelope group) and the settings.
 */
public class ToolMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by onClick as the context for every start; clicks can only
     * arrive after the view exists.
     */
    private FragmentActivity mActivity;

    /**
     * hideBack hides the back button, as on a tab of the home screen.
     */
    public static ToolMineFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle so the flag survives when the system re-creates the
        // fragment.
        args.putBoolean("hideBack", hideBack);
        ToolMineFragment fragment = new ToolMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is inherited from BaseFragment and is set here before any view is created.
        pageName = "工具版我的界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View contentView = inflater.inflate(R.layout.fragment_tool_mine_tab, container, false);
        // A missing arguments bundle or key counts as false, so a fragment made with the plain
        // constructor shows the back arrow.
        boolean hideBack = getArguments() != null && getArguments().getBoolean("hideBack", false);
        View backIv = contentView.findViewById(R.id.backIv);
        backIv.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        backIv.setOnClickListener(this);
        // Each id must exist in fragment_tool_mine_tab, since findViewById's result is used
        // without a null check.
        int[] rowIds = {R.id.stepCountRow, R.id.stepTargetRow, R.id.clockInCalendarRow, R.id.createClockInRow,
                R.id.healthReportRow, R.id.weightAddRow, R.id.weightHistoryRow, R.id.weightDetailsRow,
                R.id.temperatureAddRow, R.id.redEnvelopeRow, R.id.settingRow};
        for (int id : rowIds) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            // Back is handed to the host activity rather than handled here.
            mActivity.onBackPressed();
        } else if (id == R.id.stepCountRow) {
            // Fragment-only pages go through ToolFragmentActivity, which instantiates the class by
            // name, so each such class needs a public no-argument constructor.
            ToolFragmentActivity.start(mActivity, StepCountFragment.class);
        } else if (id == R.id.stepTargetRow) {
            startActivity(new Intent(mActivity, ToolSetTargetActivity.class));
        } else if (id == R.id.clockInCalendarRow) {
            startActivity(new Intent(mActivity, ToolCalendarClockInActivity.class));
        } else if (id == R.id.createClockInRow) {
            startActivity(new Intent(mActivity, ToolCreateClockInActivity.class));
        } else if (id == R.id.healthReportRow) {
            startActivity(new Intent(mActivity, ToolReportActivity.class));
        } else if (id == R.id.weightAddRow) {
            startActivity(new Intent(mActivity, WeightPlayAddActivity.class));
        } else if (id == R.id.weightHistoryRow) {
            ToolFragmentActivity.start(mActivity, HealthHistoryFragment.class);
        } else if (id == R.id.weightDetailsRow) {
            ToolFragmentActivity.start(mActivity, HealthHistoryDetailsFragment.class);
        } else if (id == R.id.temperatureAddRow) {
            ToolFragmentActivity.start(mActivity, TemperatureAddFragment.class);
        } else if (id == R.id.redEnvelopeRow) {
            ToolFragmentActivity.start(mActivity, RedEnvelopeFragment.class);
        } else if (id == R.id.settingRow) {
            startActivity(new Intent(mActivity, ToolSettingActivity.class));
        }
    }

    @Override
    public void setupStatusBar() {
        // Unlike the tool activities, which use light icons, this tab asks for dark status-bar
        // icons on the white bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

/*
 * Lets the user choose a daily step goal with plus and minus buttons on three linked readouts:
 * steps, metres and kilocalories. initViews wires the buttons and loads any saved goal from Hawk.
 * Each click in onClick changes one quantity, rederives the other two from the step count through
 * StepConverter, and redraws all three with refreshTargetTexts. Only the step count is stored, so
 * steps are the value the other two follow. Submit saves it and leaves through the activity's back
 * handling, while the back icon leaves without saving.
 */
package com.garrilix.wifi.tool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.orhanobut.hawk.Hawk;
import com.today.step.lib.StepConverter;

public class ToolSetTargetFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from getActivity() in onCreateView and may be null, so each use checks it first.
     */
    private FragmentActivity mActivity;
    private ImageView backIv;
    private ImageView stepLessIv;
    private TextView stepTv;
    private ImageView stepAddIv;
    private ImageView meterLessIv;
    private TextView meterTv;
    private ImageView meterAddIv;
    private ImageView caloriesLessIv;
    private TextView caloriesTv;
    private ImageView caloriesAddIv;
    private TextView submitBtn;
    
    /**
     * Default goal of 6000 steps. Metres and kilocalories are derived from it through
     * StepConverter, truncated to int, and recomputed after every change so they match targetStep.
     */
    private int targetStep=6000;
    private int targetMeter=(int) StepConverter.stepsToMetres(6000);
    private int targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);

    /**
     * Factory that puts the hideBack flag in the arguments bundle, which Android keeps when the
     * fragment is recreated.
     */
    public static ToolSetTargetFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        ToolSetTargetFragment fragment = new ToolSetTargetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats each goal into its string resource and renders it as HTML, so the resources may
     * carry markup. It can only run after initViews has bound the three TextViews.
     */
    private void refreshTargetTexts() {
        stepTv.setText(Html.fromHtml(getString(R.string.tool_set_target_step_step,targetStep)));
        meterTv.setText(Html.fromHtml(getString(R.string.tool_set_target_step_meter,targetMeter)));
        caloriesTv.setText(Html.fromHtml(getString(R.string.tool_set_target_step_calories,targetCalories)));
    }

    /**
     * Persists only the step count under the key the sports tab also reads; metres and calories
     * are rebuilt from it whenever the goal is loaded. It then exits the same way the back icon
     * does, so the only difference between the two is the save.
     */
    private void saveTargetAndExit() {
        Hawk.put("KEY_TOOL_TARGET_STEP_INT",targetStep);
        if (mActivity!=null){
            mActivity.onBackPressed();
        }
    }

    private void initViews(View contentView) {
        backIv = contentView.findViewById(R.id.backIv);
        stepLessIv = contentView.findViewById(R.id.stepLessIv);
        stepTv = contentView.findViewById(R.id.stepTv);
        stepAddIv = contentView.findViewById(R.id.stepAddIv);
        meterLessIv = contentView.findViewById(R.id.meterLessIv);
        meterTv = contentView.findViewById(R.id.meterTv);
        meterAddIv = contentView.findViewById(R.id.meterAddIv);
        caloriesLessIv = contentView.findViewById(R.id.caloriesLessIv);
        caloriesTv = contentView.findViewById(R.id.caloriesTv);
        caloriesAddIv = contentView.findViewById(R.id.caloriesAddIv);
        submitBtn = contentView.findViewById(R.id.submitBtn);
        backIv.setOnClickListener(this);
        stepLessIv.setOnClickListener(this);
        stepAddIv.setOnClickListener(this);
        meterLessIv.setOnClickListener(this);
        meterAddIv.setOnClickListener(this);
        caloriesLessIv.setOnClickListener(this);
        caloriesAddIv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Hawk returns the -1 sentinel when no goal has been saved, which keeps the 6000-step
        // default. A saved value replaces the default, and metres and calories are recomputed from
        // it before the first draw.
        int targetStepValue = Hawk.get("KEY_TOOL_TARGET_STEP_INT", -1);
        if (targetStepValue!=-1){
            targetStep=targetStepValue;
            targetMeter=(int) StepConverter.stepsToMetres(targetStep);
            targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
        }
        refreshTargetTexts();
    }

    @Override
    public void onClick(View v) {
        // Each adjust button changes one quantity and then makes the others agree with the step
        // count. Every branch ends with refreshTargetTexts so the screen shows the new values.
        switch (v.getId()){
            case R.id.backIv:
                if (mActivity!=null){
                    mActivity.onBackPressed();
                }
                break;
            case R.id.stepLessIv:
                // Steps move by 500 and are clamped at zero on the way down; for example, 300
                // becomes -200 and is set to 0. Adding has no upper limit.
                targetStep-=500;
                if (targetStep<0){
                    targetStep=0;
                }
                targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                refreshTargetTexts();
                break;
            case R.id.stepAddIv:
                targetStep+=500;
                targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                refreshTargetTexts();
                break;
            case R.id.meterLessIv:
                // Metres move by 500 and are clamped at zero before being converted back to steps.
                targetMeter-=500;
                if (targetMeter<0){
                    targetMeter=0;
                }

                // The new metre value is converted back to steps. If that integer is a multiple of
                // 500, the steps take it. Otherwise the metre change is dropped, steps move by 500
                // as the step buttons do, and metres are recomputed from the new step count.
                if ((int)StepConverter.metresToSteps(targetMeter)%500==0){
                    targetStep=(int)StepConverter.metresToSteps(targetMeter);
                }else {
                    targetStep-=500;
                    targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                }

                // Calories are always rederived from the final step count, whichever branch ran.
                targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                refreshTargetTexts();
                break;
            case R.id.meterAddIv:
                // Same rule as the decrease branch, with no clamp because the value only grows.
                targetMeter+=500;
                if ((int)StepConverter.metresToSteps(targetMeter)%500==0){
                    targetStep=(int)StepConverter.metresToSteps(targetMeter);
                }else {
                    targetStep+=500;
                    targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                }
                targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                refreshTargetTexts();
                break;
            case R.id.caloriesLessIv:
                // Calories move in units of 50 and map back to steps through kilocaloriesToSteps,
                // using the same 500 grid rule as distance.
                targetCalories-=50;
                if (targetCalories<0){
                    targetCalories=0;
                }
                if ((int) StepConverter.kilocaloriesToSteps(targetCalories)%500==0){
                    targetStep=(int) StepConverter.kilocaloriesToSteps(targetCalories);
                }else {
                    targetStep-=500;
                    targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                }
                // Distance follows the final step count after either calorie branch.
                targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                refreshTargetTexts();
                break;
            case R.id.caloriesAddIv:
                targetCalories+=50;
                if ((int) StepConverter.kilocaloriesToSteps(targetCalories)%500==0){
                    targetStep=(int) StepConverter.kilocaloriesToSteps(targetCalories);
                }else {
                    targetStep+=500;
                    targetCalories=(int) StepConverter.stepsToKilocalories(targetStep);
                }
                targetMeter=(int) StepConverter.stepsToMetres(targetStep);
                refreshTargetTexts();
                break;
            case R.id.submitBtn:
                saveTargetAndExit();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels this screen through the pageName field inherited from BaseFragment.
        pageName = "工具版每日目标界面";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before initViews so that click handlers and saveTargetAndExit can reach the
        // activity.
        mActivity = getActivity();
        View contentView= inflater.inflate(R.layout.fragment_tool_set_target, container, false);

        initViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setupStatusBar() {
        // Gives a white status bar and navigation bar with dark status-bar icons, and fits content
        // inside the system bars. BaseFragment decides when this override runs.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

/*
 * Collects age, height, weight and sex for a health assessment and opens ToolReportActivity with
 * them as int extras. Values start from Hawk (KEY_AGE, KEY_HEIGHT, KEY_WEIGHT, KEY_SEX). They are
 * edited through one shared input dialog whose title, unit and OK handler are reset for each
 * field, and all three measurements must be positive before the report opens. Sex is stored as
 * soon as a button is tapped, while the three measurements are stored only after a report is
 * opened.
 */
package com.garrilix.wifi.tool.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.activity.ToolReportActivity;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.orhanobut.hawk.Hawk;

import unnamed.InputDialog;

public class HealthAssessmentFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout ageRl; // 年龄布局
    private RelativeLayout heightRl; // 身高布局
    private RelativeLayout weightRl; // 体重布局
    private TextView ageTv; // 年龄
    private TextView heightTv; // 身高
    private TextView weightTv;
    private Button maleBtn; // 男
    private Button femaleBtn; // 女

    private Context context;

    /**
     * 1 highlights the male button; any other value is shown as female.
     */
    private int sex = 1; // 1 男 0 女

    /**
     * Current measurements; 0 means not entered, and the report stays blocked until all three are
     * positive.
     */
    private int age;
    private int height;
    private int weight;
    private ImageView checkReport;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "工具版健康评估页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        rootView = inflater.inflate(R.layout.fragment_healthy_tool, container, false);

        initViews();

        return rootView;
    }

    private void initViews() {
        ageRl = rootView.findViewById(R.id.age_rl);
        ageRl.setOnClickListener(this);
        heightRl = rootView.findViewById(R.id.height_rl);
        heightRl.setOnClickListener(this);
        weightRl = rootView.findViewById(R.id.weight_rl);
        weightRl.setOnClickListener(this);
        maleBtn = rootView.findViewById(R.id.male_btn);
        maleBtn.setOnClickListener(this);
        femaleBtn = rootView.findViewById(R.id.female_btn);
        femaleBtn.setOnClickListener(this);
        checkReport = rootView.findViewById(R.id.check_report);
        checkReport.setOnClickListener(this);
        ageTv = rootView.findViewById(R.id.age_tv);
        heightTv = rootView.findViewById(R.id.height_tv);
        weightTv = rootView.findViewById(R.id.weight_tv);
        age = Hawk.get("KEY_AGE", 0);
        height = Hawk.get("KEY_HEIGHT", 0);
        weight = Hawk.get("KEY_WEIGHT", 0);
        // Numbers are shown only when all three are stored; otherwise every label shows the
        // not-selected text. Since the three are saved together after passing the report check,
        // they are normally all set or all zero. Loaded numbers are shown without a unit suffix,
        // unlike values typed into the dialog.
        if (age > 0 && weight > 0 && height > 0) {
            heightTv.setText(height + "");
            ageTv.setText(age + "");
            weightTv.setText(weight + "");
        } else {
            heightTv.setText("未选择");
            ageTv.setText("未选择");
            weightTv.setText("未选择");
        }
        // Restores the sex highlight: the chosen button gets the tool_sex_btn_boy background and
        // white text, and the other gets the default background and grey text.
        sex = Hawk.get("KEY_SEX", 1);
        if (sex == 1) {
            maleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_boy);
            maleBtn.setTextColor(Color.WHITE);

            femaleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_def);
            femaleBtn.setTextColor(Color.parseColor("#BABABA"));
        } else {
            maleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_def);
            maleBtn.setTextColor(Color.parseColor("#BABABA"));

            femaleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_boy);
            femaleBtn.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Dialog types are 1 for age, 2 for height and 3 for weight; the weight row maps to 3
            // and the height row to 2.
            case R.id.age_rl:
                requestInput(1);
                break;
            case R.id.weight_rl:
                requestInput(3);
                break;
            case R.id.height_rl:
                requestInput(2);
                break;
            case R.id.male_btn:
                // Tapping a sex button applies the same styling as on load and stores the choice
                // immediately.
                sex = 1;
                maleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_boy);
                maleBtn.setTextColor(Color.WHITE);

                femaleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_def);
                femaleBtn.setTextColor(Color.parseColor("#BABABA"));
                Hawk.put("KEY_SEX", sex);
                break;
            case R.id.female_btn:
                sex = 0;
                maleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_def);
                maleBtn.setTextColor(Color.parseColor("#BABABA"));

                femaleBtn.setBackgroundResource(R.mipmap.tool_sex_btn_boy);
                femaleBtn.setTextColor(Color.WHITE);
                Hawk.put("KEY_SEX", sex);
                break;
            case R.id.check_report:
                // Any non-positive value blocks the report with a toast; for example, age 30,
                // height 170 and weight 0 stops here.
                if (age <= 0 || weight <= 0 || height <= 0) {
                    ToastUtils.showShort("请输入必要的数据...");
                    return;
                }

                // The extras carry the four current ints under the keys weight, height, age and
                // sex.
                Intent intent = new Intent(context, ToolReportActivity.class);
                intent.putExtra("weight", weight);
                intent.putExtra("height", height);
                intent.putExtra("age", age);
                intent.putExtra("sex", sex);
                DensityUtils2.log("---  Intent age=" + age);
                DensityUtils2.log("---  Intent weight=" + weight);
                DensityUtils2.log("---  Intent height=" + height);
                startActivity(intent);

                // Measurements are persisted only here, after the report is launched, so values
                // typed without opening a report are not reloaded the next time the view is built.
                Hawk.put("KEY_AGE", age);
                Hawk.put("KEY_HEIGHT", height);
                Hawk.put("KEY_WEIGHT", weight);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2F);
        immersionBar.init();
    }

    /**
     * The dialog view is inflated once and shared by all three fields, and the dialog wrapping it
     * is also created only once.
     */
    private View mGetGoldDialogView;
    private InputDialog mInputDialog;
    private ImageView mIvClose;

    // i：1 年龄  2 身高  3 体重
    public void requestInput(int i) {
        // Lazily inflates the shared view before handing off; the type is passed on unchanged.
        Log.e("TAG", "添加金币的时间 mGetGoldDialogView : " + mGetGoldDialogView);
        if (mGetGoldDialogView == null) {
            mGetGoldDialogView = View.inflate(getActivity(), R.layout.dialog_input_content, null);
        }
        showInputDialog(i);
    }

    public void showInputDialog(final int type) {
        Log.e("TAG", "getCommonPrize mGetGoldDialogView : " + mGetGoldDialogView);
        // Every call rewires the shared view: the field is cleared, the title and unit are set for
        // this type, and new click listeners replace the previous ones so OK writes to the field
        // requested this time. Any type other than 1 or 2 is treated as weight.
        final EditText editText = (EditText) mGetGoldDialogView.findViewById(R.id.content_edt);
        TextView tvTitle = (TextView) mGetGoldDialogView.findViewById(R.id.tv_title);
        TextView tvCompany = (TextView) mGetGoldDialogView.findViewById(R.id.tv_company);
        editText.setText("");
        if (type == 1) {
            tvTitle.setText("输入你的年龄");
            tvCompany.setText("岁");
        } else if (type == 2) {
            tvTitle.setText("输入你的身高");
            tvCompany.setText("cm");
        } else {
            tvTitle.setText("输入你的体重");
            tvCompany.setText("Kg");
        }

        Button button = (Button) mGetGoldDialogView.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("TAG", "type type type : " + type);
                String etst = editText.getText().toString();
                // Empty text keeps the dialog open with a toast. Otherwise the label gets the text
                // plus its unit, so "30" for age shows as "30岁", and the field takes
                // NumberUtils.parseInt's result; if that result is 0 or less, the report check
                // still blocks.
                if (TextUtils.isEmpty(etst)) {
                    ToastUtils.showShort("请输入内容");
                } else {
                    if (type == 1) {
                        ageTv.setText(etst + "岁");
                        age = NumberUtils.parseInt(etst);
                        Log.e("TAG", "type type age : " + age);
                    } else if (type == 2) {
                        heightTv.setText(etst + "cm");
                        height = NumberUtils.parseInt(etst);
                        Log.e("TAG", "type type height : " + height);
                    } else {
                        weightTv.setText(etst + "Kg");
                        weight = NumberUtils.parseInt(etst);
                        Log.e("TAG", "type type weight : " + weight);
                    }
                    // The dialog is dismissed only after a non-empty entry.
                    if (mInputDialog != null) {
                        mInputDialog.dismiss();
                    }
                }
            }
        });
        mIvClose = (ImageView) mGetGoldDialogView.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputDialog != null) {
                    mInputDialog.dismiss();
                }
            }
        });
        // Created on the first request around the shared view and only reshown afterwards;
        // setCancelable lets back dismiss it without changing any value.
        if (mInputDialog == null) {
            mInputDialog = new InputDialog(getActivity(), mGetGoldDialogView, R.style.custom_dialog);
            mInputDialog.setCancelable(true);
        }
        mInputDialog.show();
    }
}

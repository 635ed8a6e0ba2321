/*
 * Shows a body report computed from age, weight, height and sex. These come from the launching
 * intent, and zero or missing values are replaced by the Hawk cache or fixed defaults.
 * updateReport turns height and weight into a BMI, scores it, and derives a body-fat estimate from
 * BMI, age and sex. Each result lights one panel in its row, which also carries the number. The
 * set-data button leaves for ToolSetBodyDataActivity.
 */
package com.garrilix.wifi.tool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.view.CompletedView;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToolReportActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView checkReport;
    private TextView fractionTv;
    private CompletedView tasksView;
    /**
     * Height is in centimetres (toRatio divides it by 100). Weight is divided by metres squared.
     * Sex multiplies 10.8 in the body-fat formula and defaults to 1.
     */
    private int height;
    private int weight;
    private int age;
    private int sex;
    private TextView setDataTv;
    private ImageView backIv;

    private TextView bodyTextTv;

    private TextView bodyText1;
    private TextView bodyText2;
    private TextView bodyText3;
    private TextView bodyText4;
    private TextView bodyText5;
    private FrameLayout bodyLay1;
    private FrameLayout bodyLay2;
    private FrameLayout bodyLay3;
    private FrameLayout bodyLay4;
    private FrameLayout bodyLay5;
    /**
     * Filled in bindViews in category order, so a list index equals the index passed to
     * showBmiResult or showBodyResult.
     */
    private List<View> bodyLays;
    private List<TextView> bodyTexts;

    private TextView bmiTextTv;
    private FrameLayout bmiLay1;
    private FrameLayout bmiLay2;
    private FrameLayout bmiLay3;
    private FrameLayout bmiLay4;
    private TextView bmiText1;
    private TextView bmiText2;
    private TextView bmiText3;
    private TextView bmiText4;
    private List<View> bmiLays;
    private List<TextView> bmiTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_tool);

        checkReport = findViewById(R.id.check_report);
        tasksView = findViewById(R.id.tasks_view);
        fractionTv = findViewById(R.id.fractionTv);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(this);
        // bindViews must run first, because updateReport writes into the views and lists it fills.
        bindViews();
        loadUserData();
    }

    private void bindViews() {
        bmiTextTv = findViewById(R.id.bmiTextTv);
        bmiLay1 = findViewById(R.id.bmiLay1);
        bmiText1 = findViewById(R.id.bmiText1Tv);
        bmiLay2 = findViewById(R.id.bmiLay2);
        bmiText2 = findViewById(R.id.bmiText2Tv);
        bmiLay3 = findViewById(R.id.bmiLay3);
        bmiText3 = findViewById(R.id.bmiText3Tv);
        bmiLay4 = findViewById(R.id.bmiLay4);
        bmiText4 = findViewById(R.id.bmiText4Tv);

        bodyTextTv = findViewById(R.id.bodyTextTv);
        bodyLay1 = findViewById(R.id.bodyLay1);
        bodyText1 = findViewById(R.id.bodyText1Tv);
        bodyLay2 = findViewById(R.id.bodyLay2);
        bodyText2 = findViewById(R.id.bodyText2Tv);
        bodyLay3 = findViewById(R.id.bodyLay3);
        bodyText3 = findViewById(R.id.bodyText3Tv);
        bodyLay4 = findViewById(R.id.bodyLay4);
        bodyText4 = findViewById(R.id.bodyText4Tv);
        bodyLay5 = findViewById(R.id.bodyLay5);
        bodyText5 = findViewById(R.id.bodyText5Tv);

        setDataTv = findViewById(R.id.setDataTv);
        setDataTv.setOnClickListener(this);

        bmiLays = new ArrayList<>();
        bmiLays.add(bmiLay1);
        bmiLays.add(bmiLay2);
        bmiLays.add(bmiLay3);
        bmiLays.add(bmiLay4);

        bmiTexts = new ArrayList<>();
        bmiTexts.add(bmiText1);
        bmiTexts.add(bmiText2);
        bmiTexts.add(bmiText3);
        bmiTexts.add(bmiText4);

        bodyLays = new ArrayList<>();
        bodyLays.add(bodyLay1);
        bodyLays.add(bodyLay2);
        bodyLays.add(bodyLay3);
        bodyLays.add(bodyLay4);
        bodyLays.add(bodyLay5);

        bodyTexts = new ArrayList<>();
        bodyTexts.add(bodyText1);
        bodyTexts.add(bodyText2);
        bodyTexts.add(bodyText3);
        bodyTexts.add(bodyText4);
        bodyTexts.add(bodyText5);

    }

    private void loadUserData() {
        try {
            Intent intent = getIntent();
            DensityUtils2.log("---  laoer intent=" + intent);

            if (intent != null) {
                //优先通过intent的内容，先获取一次数据，再获取缓存
                age = intent.getIntExtra("age", 0);
                weight = intent.getIntExtra("weight", 0);
                height = intent.getIntExtra("height", 0);
                sex = intent.getIntExtra("sex", 1);

                if (!intent.hasExtra("sex")) {
                    sex = Hawk.get("KEY_SEX", 1);
                }
                //获取缓存
                if (age == 0) {
                    // Without an intent value, a cached value is used, else age 28, weight 45 and
                    // height 160.
                    age = Hawk.get("KEY_AGE", 28);
                }

                if (weight == 0) {
                    weight = Hawk.get("KEY_WEIGHT", 45);
                }

                if (height == 0) {
                    height = Hawk.get("KEY_HEIGHT", 160);
                }

                DensityUtils2.log("---  laoer age=" + age);
                DensityUtils2.log("---  laoer weight=" + weight);
                DensityUtils2.log("---  laoer height=" + height);

                // Any exception is logged and leaves the report views as laid out.
                updateReport();
            }
        } catch (Exception e) {
            DensityUtils2.log("---  laoer e.getMessage() =" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void updateReport() {
        float temp = toRatio(height);
        DensityUtils2.log("---  laoer temp=" + temp);
        // BMI is weight divided by the square of height in metres. With the defaults, 45 / (1.6 ×
        // 1.6) ≈ 17.58.
        float fj = (float) (weight / (temp * temp));
        // 体脂率估算
        double mz = 1.2 * fj + 0.23 * age - 10.8 * sex - 5.4;
        // The body-fat estimate with the defaults: 1.2 × 17.58 + 0.23 × 28 − 10.8 × 1 − 5.4 ≈
        // 11.33.
        DensityUtils2.log("---  laoer =" + fj);
        /**
         判断BMI指数
         过瘦 18.5以下
         正常 18.5-23.9
         偏胖 24-28
         肥胖 28以上
         */

        tasksView.setMax(100);
        // The score is drawn against a max of 100: 55 below 18.5, 95 below 23.9, 55 below 28, and
        // 45 otherwise.
        int score;
        double bmiValue = fj;

        // Bounds are exclusive, so exactly 23.9 goes to index 2 and exactly 28 to index 3. The
        // default 17.58 lands in index 0.
        if (bmiValue < 18.5) {
            // 过瘦
            checkReport.setTextColor(Color.parseColor("#FF7400"));
            checkReport.setText("各项指标偏低");
            score = 55;
            tasksView.setProgress(1, score);
            // The score is formatted into tool_fraction_text and parsed as HTML before display.
            fractionTv.setText(Html.fromHtml(getString(R.string.tool_fraction_text, score)));
            showBmiResult(0, MoneyUtils.format(bmiValue));
        } else if (bmiValue < 23.9) {
            // 正常
            checkReport.setTextColor(Color.parseColor("#FF7400"));
            checkReport.setText("各项指标正常");
            score = 95;
            tasksView.setProgress(1, score);
            fractionTv.setText(Html.fromHtml(getString(R.string.tool_fraction_text, score)));
            showBmiResult(1, MoneyUtils.format(bmiValue));
        } else if (fj < 28f) {
            // 偏胖
            checkReport.setTextColor(Color.parseColor("#03D21F"));
            score = 55;
            tasksView.setProgress(1, score);
            checkReport.setText("各项指标偏高");
            fractionTv.setText(Html.fromHtml(getString(R.string.tool_fraction_text, score)));
            showBmiResult(2, MoneyUtils.format(bmiValue));
        } else {
            // 肥胖
            checkReport.setTextColor(Color.parseColor("#FF374C"));
            score = 45;
            tasksView.setProgress(1, score);
            checkReport.setText("各项指标偏高");
            fractionTv.setText(Html.fromHtml(getString(R.string.tool_fraction_text, score)));
            showBmiResult(3, MoneyUtils.format(bmiValue));
        }

        // Body-fat bands: below 18.5 is index 0, up to and including 24 is 1, below 28 is 2, below
        // 35 is 3, and above that 4. The default 11.33 falls in index 0.
        if(mz < 18.5){
            showBodyResult(0,  MoneyUtils.format(mz));
        }else if(mz <= 24){
            showBodyResult(1, MoneyUtils.format(mz));
        }else if(mz < 28){
            showBodyResult(2, MoneyUtils.format(mz));
        }else if(mz < 35){
            showBodyResult(3, MoneyUtils.format(mz));
        }else{
            showBodyResult(4, MoneyUtils.format(mz));
        }

    }

    // 显示BMI结果：0-偏低, 1-正常, 2/3-偏高
    private void showBmiResult(int index, String bmi) {
        bmiTextTv.setText(bmi);
        for (int i = 0; i < bmiLays.size(); i++) {
            // INVISIBLE keeps the hidden panels' space, so the row does not shift. An index
            // outside 0–3 hides every panel.
            bmiLays.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        for (int j = 0; j < bmiTexts.size(); j++) {
            // Sets only the label at the given index, and an out-of-range index sets nothing
            // rather than throwing.
            if (j == index) {
                bmiTexts.get(j).setText(bmi);
                break;
            }
        }
    }

    // 显示体脂率结果
    private void showBodyResult(int index, String mz) {
        // Same pattern over the five body-fat panels, where an index outside 0–4 hides them all.
        bodyTextTv.setText(mz);
        for (int i = 0; i < bodyLays.size(); i++) {
            bodyLays.get(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        for (int j = 0; j < bodyTexts.size(); j++) {
            if (j == index) {
                bodyTexts.get(j).setText(mz);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_iv){
            finish();
        }else if(id == R.id.setDataTv){
            // Finishing here keeps this report out of the back stack behind the data screen.
            startActivity(new Intent(ToolReportActivity.this, ToolSetBodyDataActivity.class));
            finish();
        }
    }

    public float toRatio(int cmHeight){
        DecimalFormat df = new DecimalFormat("0.00");
        float f = 0.00f;

        System.out.println();
        // Float division keeps the fraction, so 175 becomes 1.75.
        f = ((float)cmHeight) / 100;
        return f;
    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Non-dark status text and navigation icons on white bars, with content fitted to the
        // system windows. init() applies these settings.
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}

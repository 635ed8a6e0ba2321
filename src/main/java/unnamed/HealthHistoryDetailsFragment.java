/*
 * Fragment that shows a person's latest weight record: its BMI, its body-fat ratio and a tip
 * chosen by the record's interval type. Each time it resumes, it reloads every record from
 * WeightRecordDao and displays the first one. If the list is empty it finishes the host activity,
 * and the back control does the same. The views are bound in onCreateView, and the captured
 * activity is used later by onResume and setHistoryData, so those depend on the view having been
 * created first.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WeightPlayBean;

import java.util.ArrayList;

public class HealthHistoryDetailsFragment extends BaseFragment implements View.OnClickListener {


    private TextView leftText;
    private TextView rightText;
    private TextView bottomTipText;
    /**
     * Holds the list most recently passed to setHistoryData; only its first element is displayed.
     */
    private ArrayList<WeightPlayBean> historyList;
    /**
     * Captured in onCreateView and used to open the DAO and to finish the screen.
     */
    Activity activity;

    public HealthHistoryDetailsFragment() {
        String name = getClass().getName();
    }
    @Override
    public void onClick(View v) {
        // The back control closes the whole host activity, not just this fragment.
        if (v.getId() == R.id.health_date_back) {
            getActivity().finish();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored here because onResume and setHistoryData run after view creation and need it.
        activity = getActivity();
        View inflate = inflater.inflate(R.layout.health_history_details_fragment, container, false);
        bindViews(inflate);

        return inflate;
    }

    private void bindViews(View inflate) {
        View backView = inflate.findViewById(R.id.health_date_back);
        backView.setOnClickListener(this);
        leftText = inflate.findViewById(R.id.health_detials_left_t);
        rightText = inflate.findViewById(R.id.health_detials_rigth_t);
        bottomTipText = inflate.findViewById(R.id.health_bot_tip);
        backView.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means records changed on another screen appear when the user
        // comes back.
        WeightRecordDao instance = WeightRecordDao.getInstance(activity);
        ArrayList<WeightPlayBean> weightPlayBeans = instance.queryAll();
        setHistoryData(weightPlayBeans);
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status-bar icons, so the bar text stays
        // readable on the white background.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true,0.2f);
        immersionBar.init();
    }

    /**
     * Must run after bindViews, since it writes into the bound text views.
     */
    public void showBmiData(WeightPlayBean weightPlayBean) {

        String bmiModel = weightPlayBean.getBmiStr();
        String bodyFatModel = weightPlayBean.getBodyFatRatio();
        leftText.setText(bmiModel);
        rightText.setText(bodyFatModel);

        // Interval types "1" to "4" select underweight, normal, above-normal and obese tips. Any
        // other value leaves the previous tip in place. A null type throws, which setHistoryData
        // catches.
        if (weightPlayBean.getIntervalType().equals("1")) {
            bottomTipText.setText("您的数据分析结果为偏瘦，需要多补充营养，增加体重，能更好的拥有健康生活喔!");
        }
        if (weightPlayBean.getIntervalType().equals("2")) {
            bottomTipText.setText("您的数据分析结果为正常，标准体重、优美身段、健康生活、保持标准体重，降低慢病风险。");
        }


        if (weightPlayBean.getIntervalType().equals("3")) {
            bottomTipText.setText("您的数据分析结果已经超出了正常数值，需要降低体重喔，维持标准指数范围，降低慢病风险，健康生活。");
        }

        if (weightPlayBean.getIntervalType().equals("4")) {
            bottomTipText.setText("您的数据分析结果为肥胖，已经严重超出了正常数值范围，要减少体重,降低三高风险，健康生活喔。");
        }

    }

    public void setHistoryData(ArrayList<WeightPlayBean> weightPlayBeans) {
        // A null list leaves both the display and historyList unchanged, while an empty list
        // closes the screen.
        if (weightPlayBeans == null) return;
        historyList = weightPlayBeans;
        try {
            if (weightPlayBeans != null && weightPlayBeans.size() > 0) {
                // Only index 0 is shown, so which record appears depends on the order queryAll
                // returns.
                WeightPlayBean weightPlayBean = historyList.get(0);
                showBmiData(weightPlayBean);
            } else {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentHook() {
        super.onFragmentHook();
    }
}

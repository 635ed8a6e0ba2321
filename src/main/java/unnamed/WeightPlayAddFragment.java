/*
 * Adds a weight record. The user types age, height in centimetres and weight in kilograms and taps
 * an image to pick a sex. The add button runs saveRecord, which validates the input, computes BMI,
 * body fat ratio and a BMI category, and stores a WeightPlayBean through WeightRecordDao; the
 * activity finishes only when the insert succeeds. The sex field, set by the image clicks and
 * defaulting to 1, is read by saveRecord. The back image finishes the activity without saving.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WeightPlayBean;
import com.garrilix.wifi.utils.ToastUtils;

public class WeightPlayAddFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backImg, boyImg, girlImg;

    /**
     * These hold the values from the most recent save; inside saveRecord a local weightStr shadows
     * the field until it is copied in.
     */
    String weightStr, bmiStr, bodyFatRatio, intervalType, remarksTip, createDate;
    // 1 = 男, 0 = 女
    int sex;
    private EditText ageEdit, heightEdit, weightEdit;
    private Button addBtn;

    public WeightPlayAddFragment() {
        getClass().getName();
        sex = 1;
    }

    private boolean saveRecord() {
        String ageStr = ageEdit.getText().toString();
        String heightStr = heightEdit.getText().toString();
        String weightStr = weightEdit.getText().toString();
        // Blank fields and text that is not a number are rejected here with a toast.
        if (ageStr.trim().equals("") || heightStr.trim().equals("") || weightStr.trim().equals("")) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }
        try {
            // Age must parse as an integer and height and weight as decimals, so an age of "25.5"
            // is rejected with the same toast.
            Integer.valueOf(ageStr);
            Double.valueOf(heightStr);
            Double.valueOf(weightStr);
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }
        this.weightStr = weightStr;
        // Converts centimetres to metres before squaring. For example, height 170 and weight 65
        // give 65 / 1.7² = 65 / 2.89 ≈ 22.49.
        Double heightDouble = Double.valueOf(heightStr) / 100;
        Double bmiWithoutFormat = Double.valueOf(weightStr).doubleValue() / Math.pow(heightDouble, 2);
        bmiStr = String.valueOf(bmiWithoutFormat);
        // 体脂率 = 1.2 × BMI + 0.23 × 年龄 - 5.4 - 10.8 × 性别
        bodyFatRatio = String.valueOf((1.2 * bmiWithoutFormat + 0.23 * Integer.valueOf(ageStr)
                - 5.4 - 10.8 * sex));
        // The four ranges do not overlap: ≤ 18.4 gives "1", above 18.4 and below 24 gives "2", 24
        // up to below 28 gives "3", ≥ 28 gives "4". A height of 0 makes the BMI infinite, which
        // falls in category "4".
        if (Double.valueOf(bmiStr) <= 18.4) {
            intervalType = "1";
            remarksTip = "体重过低";
        }
        if ((Double.valueOf(bmiStr) > 18.4) && (Double.valueOf(bmiStr) < 24)) {
            intervalType = "2";
            remarksTip = "正常";
        }
        if ((Double.valueOf(bmiStr) >= 24) && (Double.valueOf(bmiStr) < 28)) {
            intervalType = "3";
            remarksTip = "超重";
        }
        if (Double.valueOf(bmiStr) >= 28) {
            intervalType = "4";
            remarksTip = "肥胖";
        }
        createDate = com.today.step.lib.DateUtils.getCurrentDate("yyyy/MM/dd");
        WeightPlayBean weightPlayBean = new WeightPlayBean();
        weightPlayBean.setWeightStr(weightStr+"Kg");
        // Cuts the text to two decimals without rounding, so "22.491349480968857" is stored as
        // "22.49".
        weightPlayBean.setBmiStr(bmiStr.substring(0, Math.min(bmiStr.length(), bmiStr.indexOf(".") + 3)));
        weightPlayBean.setCreateDate(createDate);
        weightPlayBean.setBodyFatRatio(bodyFatRatio.substring(0,
                Math.min(bodyFatRatio.length(), bodyFatRatio.indexOf(".") + 3)));
        weightPlayBean.setIntervalType(intervalType);
        weightPlayBean.setRemarksTip(remarksTip);
        WeightRecordDao weightRecordDao = WeightRecordDao.getInstance(getContext());
        long insertResult = weightRecordDao.insert(weightPlayBean);
        // An insert result of -1 counts as failure, and then onClick keeps the screen open.
        return insertResult != -1;
    }

    private void initViews(View view) {
        backImg = (ImageView) view.findViewById(R.id.weight_play_add_back);
        ageEdit = (EditText) view.findViewById(R.id.weight_play_add_myAge);
        boyImg = (ImageView) view.findViewById(R.id.weight_play_boy_img);
        girlImg = (ImageView) view.findViewById(R.id.weight_play_girl_img);
        FrameLayout weightPlayLayout = (FrameLayout) view.findViewById(R.id.weight_play_layout);
        heightEdit = (EditText) view.findViewById(R.id.weight_play_add_myheight_str);
        weightEdit = (EditText) view.findViewById(R.id.weight_play_add_myweight_str);
        addBtn = (Button) view.findViewById(R.id.weight_play_add_btn);
        backImg.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        boyImg.setOnClickListener(this);
        girlImg.setOnClickListener(this);
    }

    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void setupImmersionBar() {
        // Sets white status and navigation bars, and fitsSystemWindows keeps the content from
        // sitting under them.
        ImmersionBar mImmersionBar  = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weight_play_add_back:

                getActivity().finish();
                break;

            case R.id.weight_play_add_btn:

                // On failure saveRecord has either shown a toast for bad input or the insert
                // failed; either way the screen stays open.
                boolean addResult = saveRecord();
                if (addResult) {
                    getActivity().finish();
                }
                break;

            case R.id.weight_play_boy_img:

                // Swaps the two images to mark the selection and sets the sex value that the body
                // fat formula uses.
                boyImg.setImageResource(R.mipmap.img_boy_selected);
                girlImg.setImageResource(R.mipmap.img_girl_normal);
                sex = 1;
                break;

            case R.id.weight_play_girl_img:

                boyImg.setImageResource(R.mipmap.img_boy_normal);
                girlImg.setImageResource(R.mipmap.img_girl_selected);
                sex = 0;
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weight_play_add, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

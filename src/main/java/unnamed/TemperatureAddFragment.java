/*
 * Screen for entering one body-temperature reading. Pressing the add button validates the text
 * field, assigns the value a band and a short remark, stamps today's date, and inserts a
 * TemperaturePlayBean through TemperaturePlayDao. The activity is closed only when the insert
 * succeeds. The back icon closes the activity without saving.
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
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TemperaturePlayBean;
import com.garrilix.wifi.utils.ToastUtils;

public class TemperatureAddFragment extends BaseFragment implements View.OnClickListener{


    private ImageView temperatureAddBack;
    private EditText temperatureAddEnd;
    private Button temperatureAddBtn;

    /**
     * Set by getAddDate just before the bean is built. When validation fails they keep the values
     * of the previous attempt.
     */
    String temperatureStr;
    String createDate;
    String intervalType;
    String remarksTip;

    public TemperatureAddFragment() {
        getClass().getName();
    }

    /**
     * Returns true only after a successful insert. It returns false on invalid input, after a
     * toast, or when the DAO returns -1.
     */
    private boolean getAddDate() {

        String tempStr=temperatureAddEnd.getText().toString();
        // trim makes blank and whitespace-only input fail here. Both checks show the same toast.
        if (tempStr.trim().equals("")) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }
        try {
            // Only checks that the text parses. Double.valueOf also tolerates surrounding
            // whitespace, so " 37.5 " passes, and it is parsed again for each band test below.
            Double.valueOf(tempStr);
        } catch (NumberFormatException e) {
            ToastUtils.showShort("请输入完整输入内容哦");
            return false;
        }
        // The raw text is stored, not the parsed number, so "37.50" is saved as "37.50℃".
        temperatureStr=tempStr+"℃";


        // Each band includes its upper bound: up to 36 is 1, up to 37.2 is 2, up to 38 is 3, up to
        // 39 is 4, up to 41 is 5, above 41 is 6. For example, 37.2 gives "2" and 37.3 gives "3".
        // Text that is not a number has already shown a toast and written nothing.
        if(Double.valueOf(tempStr)<=36){

            intervalType="1";
            remarksTip="体温低";

        }
        if(Double.valueOf(tempStr)>36&&Double.valueOf(tempStr)<=37.2){
            intervalType="2";
            remarksTip="正常";
        }
        if(Double.valueOf(tempStr)>37.2&&Double.valueOf(tempStr)<=38){
            intervalType="3";
            remarksTip="低热";
        }
        if(Double.valueOf(tempStr)>38&&Double.valueOf(tempStr)<=39){
            intervalType="4";
            remarksTip="中度热";
        }
        if(Double.valueOf(tempStr)>39&&Double.valueOf(tempStr)<=41){
            intervalType="5";
            remarksTip="高热";
        }
        if(Double.valueOf(tempStr)>41){
            intervalType="6";
            remarksTip="超高热";
        }
        // The date is stored as text in yyyy/MM/dd form, so only the day of the reading is kept.
        createDate= com.today.step.lib.DateUtils.getCurrentDate("yyyy/MM/dd");

        TemperaturePlayDao currentTemperatureDao = TemperaturePlayDao.getInstance(getContext());
        //插入一条体温记录
        TemperaturePlayBean bean = new TemperaturePlayBean();
        bean.setTemperatureStr(temperatureStr);
        bean.setCreateDate(createDate);
        bean.setIntervalType(intervalType);
        bean.setRemarksTip(remarksTip);
        // A return of -1 counts as failure; any other id counts as saved.
        long addResultId = currentTemperatureDao.insert(bean);

        if (addResultId != -1) {//成功的时候，退出

            return true;

        }else{
            return false;
        }

    }


    private void initViews(View contentView) {
        temperatureAddBack=(ImageView)contentView.findViewById(R.id.temperature_play_add_back);
        temperatureAddEnd=(EditText)contentView.findViewById(R.id.temperature_play_add_end);
        temperatureAddBtn=(Button)contentView.findViewById(R.id.temperature_play_add_btn);

        // The input field also gets this listener, but its id matches no case in onClick, so
        // tapping it does nothing extra.
        temperatureAddEnd.setOnClickListener(this);
        temperatureAddBack.setOnClickListener(this);
        temperatureAddBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.temperature_play_add_back:
                // 退出
                getActivity().finish();
                break;
            case R.id.temperature_play_add_btn:
                // 点击添加按钮，需要先保存，再退出
                boolean isTrue=getAddDate();
                // 保存并退出
                if(isTrue){
                    // Runs only after a saved reading. On failure the screen stays open so the
                    // input can be corrected.
                    getActivity().finish();
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_temperature_play_add, container, false);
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
    public void initImmersionBar() {
        // Transparent status bar with white status and navigation bar colors, fitted to the system
        // windows.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor("#ffffff");
        mImmersionBar.navigationBarColor("#ffffff");
        mImmersionBar.init();
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }



}

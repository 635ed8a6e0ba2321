/*
 * Shows the stored weight history in a list, or an empty-state image and text when there are no
 * records. onCreateView inflates the layout and looks up the list and placeholder views. Each
 * onResume then queries every record through WeightRecordDao and passes them to showHistory, which
 * switches visibility and hands the list to the recycler view. The back button finishes the host
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.WeightPlayBean;
import com.garrilix.wifi.view.WeightPlayRecycerView;

import java.util.ArrayList;

/**
 * 体重历史记录
 */
public class HealthHistoryFragment extends BaseFragment implements View.OnClickListener {

    private WeightPlayRecycerView recyclerView;
    private ArrayList<WeightPlayBean> weightPlayList;
    private ImageView noImageView;
    private TextView noTextView;
    /**
     * Set in onCreateView and then used by onResume as the context for WeightRecordDao, so
     * onResume relies on onCreateView having run first.
     */
    Activity activity;

    public HealthHistoryFragment() {
        getClass().getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity=getActivity();
        View view = inflater.inflate(R.layout.health_history_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //历史记录
        ArrayList<WeightPlayBean> queryAll = WeightRecordDao.getInstance(activity).queryAll();

        // This runs on every resume, so the list is rebuilt from storage each time the fragment
        // becomes visible again.
        showHistory(queryAll);

    }

    @Override
    public void initImmersionBar() {
        // Sets a transparent, white status bar and a white navigation bar with dark status bar
        // text. fitsSystemWindows keeps the layout from drawing under the bar.
        ImmersionBar bar = ImmersionBar.with(this);
        bar.transparentStatusBar();
        bar.fitsSystemWindows(true);
        bar.statusBarColor("#ffffff");
        bar.navigationBarColor("#ffffff");
        bar.statusBarDarkFont(true, 0.2f);
        bar.init();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.health_history_bot_recycler);
        view.findViewById(R.id.health_date_back).setOnClickListener(this);
        noImageView = view.findViewById(R.id.health_history_bot_noimg);
        noTextView = view.findViewById(R.id.health_history_bot_notext);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and any other id falls through the switch.
        switch (view.getId()) {
            case R.id.health_date_back://返回按钮
                this.getActivity().finish();
                break;
        }
    }


    public void showHistory(ArrayList<WeightPlayBean> data) {
        // A null list leaves the current views as they are. An empty list instead switches to the
        // placeholder image and text.
        if (data == null) {
            return;
        } else {
            weightPlayList = data;
            // Any exception from the visibility changes or the recycler update is printed and
            // swallowed. A call made before initViews, while the views are still null, therefore
            // does not crash.
            try {
                if (weightPlayList != null && weightPlayList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noImageView.setVisibility(View.GONE);
                    noTextView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noImageView.setVisibility(View.VISIBLE);
                    noTextView.setVisibility(View.VISIBLE);
                }


                // The recycler gets the list in both branches, including when it is empty and
                // hidden.
                recyclerView.setSleepDateLists(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

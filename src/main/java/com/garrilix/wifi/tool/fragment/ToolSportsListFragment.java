/*
 * Loads a list of sports for the current user through SportsPresenter and shows it in a
 * RecyclerView, opening SportsDetailsActivity for a tapped item. onCreateView binds the list and
 * calls loadSports. A successful response goes to showSports, which keeps the list for click
 * lookup and fills an adapter that is created once and reused. Failures are ignored and leave the
 * screen as it was.
 */
package com.garrilix.wifi.tool.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolSportsBean;
import com.garrilix.wifi.main.activity.SportsDetailsActivity;
import com.garrilix.wifi.utils.UidManager;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.DataCallback3;
import unnamed.SportsPresenter;
import unnamed.ViewHolder;

public class ToolSportsListFragment extends BaseFragment implements View.OnClickListener {

    private Activity mActivity;
    private RecyclerView recyclerView;
    private SportsPresenter sportsPresenter;
    private BaseListAdapter<ToolSportsBean.ListBean> sportsAdapter;
    /**
     * Latest list from showSports. openSportsDetails looks items up in it by position, so it has
     * to match the data given to the adapter.
     */
    private List<ToolSportsBean.ListBean> sportsList;

    private void initViews(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerView);
    }

    /**
     * Returns early, leaving the current list in place, when isPageInvalid reports true or the
     * response is null.
     */
    private void showSports(ToolSportsBean sportsBean) {
        if (isPageInvalid()){
            return;
        }
        if (sportsBean == null) {
            return;
        }
        sportsList = sportsBean.getList();
        if (sportsAdapter == null) {
            sportsAdapter = new BaseListAdapter<ToolSportsBean.ListBean>(mActivity, R.layout.item_tool_sports_list) {
                @Override
                public void convert(ViewHolder holder, ToolSportsBean.ListBean bean, int position) {
                    TextView nameTv = (TextView) holder.getView(R.id.nameTv);
                    TextView numTv = (TextView) holder.getView(R.id.numTv);
                    ImageView imageIv = (ImageView) holder.getView(R.id.imageIv);
                    // Images are loaded with the application context, so Glide ties these requests
                    // to the application rather than to this fragment's lifecycle.
                    Glide.with(AppApplication.getContext()).load(bean.getUrl()).into(imageIv);
                    numTv.setText(bean.getRenshu() +"人参与");
                    nameTv.setText(bean.getName());
                }
            };
        }
        recyclerView.setAdapter(sportsAdapter);
        sportsAdapter.setData(sportsList);
        // The listener is set again on each load, and clicks resolve against the newest
        // sportsList.
        sportsAdapter.setOnItemClickListener((holder, view, position)-> openSportsDetails(holder,view,position));
    }
    
    private void openSportsDetails(RecyclerView.ViewHolder holder, View view, int i) {
        // The size check drops a click whose position is past the end of the current list; for
        // example, position 3 with 3 items is ignored.
        if (sportsList!=null&&sportsList.size()>i){
            ToolSportsBean.ListBean listBean = sportsList.get(i);
            Intent intent=new Intent(mActivity, SportsDetailsActivity.class);
            // SportsDetailsActivity receives the sport's name as the intent action, not as an
            // extra.
            intent.setAction(listBean.getName());
            startActivity(intent);

        }
    }

    private void loadSports() {
        // Presenter and callback are built once. Later calls reuse them and request again with the
        // current uid from UidManager.
        if (sportsPresenter == null) {
            sportsPresenter = new SportsPresenter(new DataCallback3<ToolSportsBean>() {
                // A failed load shows nothing and keeps whatever list is already displayed.
                @Override
                public void onFailure(String msg, int requestType) {

                }

                @Override
                public void onSuccess(ToolSportsBean data, int requestType) {
                    showSports(data);
                }
            });
        }
        sportsPresenter.loadSportsList(UidManager.getInstance().getUid());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity=getActivity();
        View contentView= inflater.inflate(R.layout.fragment_tool_sports_list, container, false);
        initViews(contentView);
        // Loading starts only after initViews, because showSports needs recyclerView to be bound.
        loadSports();
        return contentView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "工具版运动界面";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupStatusBar() {
        // White status and navigation bars with dark status-bar icons, with content fitted inside
        // the system bars.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

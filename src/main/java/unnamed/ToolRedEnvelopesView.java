/*
 * Shows a pull-to-refresh chat list that mixes messages with red-envelope entries, and lets the
 * user type new messages into it. onCreateView inflates the layout, and initViews wires the views,
 * registers one binder per item class and makes the first request. Every request goes through
 * requestData(mode), which shows the loading bar and calls presenter.loadData(mode); the presenter
 * answers with showData(list, mode) or onFailure. The mode decides whether results replace the
 * rows, go in front of them or follow them. items is the one list the adapter shows, and showData,
 * the chat dialog and markRedEnvelopeDone all edit it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HongBaoBean;
import com.garrilix.wifi.bean.HongBaoBeanList;
import com.garrilix.wifi.bean.HongBaoMessage1Bean;
import com.garrilix.wifi.bean.HongBaoMessage2Bean;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ToolRedEnvelopesView implements View.OnClickListener, PullRefreshLayout.OnRefreshListener{
    private String tag="ToolRedEnvelopesView";
    private RelativeLayout viewGroup;
    private FragmentActivity activity;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private XLinearLayoutManager linearLayoutManager;
    private ImageView reFreshBtn;
    private LinearLayout bottomLayout;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private PullRefreshLayout refreshLayout;
    private RedEnvelopePresenter presenter;
    private RedEnvelopeCallback callback;
    /**
     * The one list shown by the adapter; showData, the send listener and markRedEnvelopeDone edit
     * it in place and then notify the adapter.
     */
    private List<Object> items = new ArrayList<>();
    private void hideEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化控件
     */
    private void initViews(){
        // Requires viewGroup to be inflated, which onCreateView does before calling this.
        bottomLayout= viewGroup.findViewById(R.id.ll_bottom);
        reFreshBtn=viewGroup.findViewById(R.id.tool_red_Refresh);
        recyclerView= viewGroup.findViewById(R.id.tool_red_recycler_view);
        emptyView= viewGroup.findViewById(R.id.empty_view);
        loadingBar= viewGroup.findViewById(R.id.loading_bar);
        refreshLayout= viewGroup.findViewById(R.id.pull_refresh_layout);
        bottomLayout.setOnClickListener(this);
        reFreshBtn.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        adapter=new MultiTypeAdapter();
        // Each item class gets its own binder: HongBaoMessage1Bean for loaded messages,
        // HongBaoMessage2Bean for messages typed here, and HongBaoBean, with the callback, for
        // red-envelope entries.
        adapter.register(HongBaoMessage1Bean.class, new HongBaoMessage1Binder());
        adapter.register(HongBaoMessage2Bean.class, new HongBaoMessageBinder());
        adapter.register(HongBaoBean.class, new HongBaoBinder(callback));
        linearLayoutManager = new XLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Animations are off so the many notify calls redraw rows in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        //红包信息的加载
        requestData(100);
    }
    private void showEmptyView(){
        if(emptyView!=null){
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    private  void hideLoading(){
        if(loadingBar!=null){
            loadingBar.setVisibility(View.GONE);
        }
    }
    private void showLoading(){
        if(loadingBar!=null){
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==null&&!AppStateUtils.isAppForeground()){
            return;
        }
        // The refresh button and the empty view reload the whole list with mode 100; the bottom
        // bar opens the chat input dialog.
        switch (v.getId()){
            case R.id.tool_red_Refresh:
            case R.id.empty_view:
                //刷新
                requestData(100);
                break;
            case R.id.ll_bottom:
                //聊天输入框弹起
                ChatInputDialog input=new ChatInputDialog();
                input.setListener(new ChatInputDialog.OnSendListener() {
                    @Override
                    public void onSend(String msg) {
                        // The sent text is added only when presenter, adapter, list view and items
                        // all exist; otherwise it is dropped.
                        if(presenter!=null&&adapter!=null&&recyclerView!=null&&items!=null) {
                            HongBaoMessage2Bean hongbao = new HongBaoMessage2Bean();
                            hongbao.setMsg(msg);
                            // A locally sent message has type 3, its name from the stored phone
                            // and its avatar field from the stored token.
                            hongbao.setName(UidManager.getInstance().getPhone());
                            hongbao.setTouxiang(UidManager.getInstance().getToken());
                            hongbao.setType(3);
                            items.add(hongbao);
                            adapter.setItems(items);
                            // The adapter, the scroll position and the presenter are updated for
                            // every message; the previous item is redrawn only when one exists.
                            // This is the index of the message just added. For example, 5
                            // items give index 4.
                            int fromIndex = items.size() - 1;
                            adapter.notifyItemInserted(fromIndex);
                            if (items.size() > 1) {
                                adapter.notifyItemRangeChanged(items.size() - 2, 2);
                            }
                            recyclerView.scrollToPosition(items.size() - 1);
                            // The presenter is told only after the list and the scroll position
                            // are updated.
                            presenter.onDataChanged();
                        }
                    }
                });
                // The dialog is shown through the activity's support fragment manager under the
                // tag chatInputDialog.
                input.show(activity.getSupportFragmentManager(), "chatInputDialog");
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture uses mode 101, so the new results are placed in front of the current
        // rows.
        requestData(101);
    }
    public void onFailure(int code, String message) {
        // The code is not used; only the message reaches showError.
        showError(message);
    }

    public View getView() {
        return viewGroup;
    }
    public void showData(HongBaoBeanList datas,int mode){
        // Results that arrive after the activity is finishing or destroyed are ignored.
        if(isActivityDestroyed()){
            return;
        }
        // When the result list is null nothing changes here, including the loading bar and the
        // refresh spinner.
        if(datas.getList()!=null&&items!=null&&adapter!=null&&recyclerView!=null){
            hideLoading();
            hideEmptyView();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            int position=0;
            //100：替换全部数据，101：新数据插到列表前面，102：新数据追加到末尾
            if(mode== 100){
                items.clear();
                List<HongBaoBean> list=datas.getList();
                if(list!=null){
                    for(int i=0;i<list.size();i++){
                        HongBaoBean hongBaoBean=list.get(i);
                        if(hongBaoBean!=null){
                            // Type 1 entries become red-envelope rows that keep their hongbao_id,
                            // and every other type becomes a plain message row without an id. Each
                            // row is a new bean filled from the response fields.
                            if(hongBaoBean.getType()==1) {
                                HongBaoBean hongbao = new HongBaoBean();
                                hongbao.setMsg(hongBaoBean.getMsg());
                                hongbao.setName(hongBaoBean.getName());
                                hongbao.setTouxiang(hongBaoBean.getTouxiang());
                                hongbao.setType(hongBaoBean.getType());
                                hongbao.setHongbao_id(hongBaoBean.getHongbao_id());
                                items.add(hongbao);
                            }else{
                                HongBaoMessage1Bean message=new HongBaoMessage1Bean();
                                message.setMsg(hongBaoBean.getMsg());
                                message.setName(hongBaoBean.getName());
                                message.setTouxiang(hongBaoBean.getTouxiang());
                                message.setType(hongBaoBean.getType());
                                items.add(message);
                            }
                        }
                    }
                }
            }else if(mode==101){
                // New rows are collected first so they can be inserted together at index 0 and
                // keep their order.
                List<Object> hongBaoBeanList=new ArrayList<>();
                List<HongBaoBean> list=datas.getList();
                if(list!=null){
                    for(int i=0;i<list.size();i++){
                        HongBaoBean hongBaoBean=list.get(i);
                        if(hongBaoBean!=null) {
                            if(hongBaoBean.getType()==1) {
                                HongBaoBean hongbao = new HongBaoBean();
                                hongbao.setMsg(hongBaoBean.getMsg());
                                hongbao.setName(hongBaoBean.getName());
                                hongbao.setTouxiang(hongBaoBean.getTouxiang());
                                hongbao.setType(hongBaoBean.getType());
                                hongbao.setHongbao_id(hongBaoBean.getHongbao_id());
                                hongBaoBeanList.add(hongbao);
                            }else {
                                HongBaoMessage1Bean message=new HongBaoMessage1Bean();
                                message.setMsg(hongBaoBean.getMsg());
                                message.setName(hongBaoBean.getName());
                                message.setTouxiang(hongBaoBean.getTouxiang());
                                message.setType(hongBaoBean.getType());
                                hongBaoBeanList.add(message);
                            }
                        }
                    }
                    if(hongBaoBeanList.size()>0){
                        // position marks the last inserted row. For example, 3 new rows at the
                        // front give position 2, the row just above the rows shown before.
                        position=hongBaoBeanList.size()-1;
                        items.addAll(0,hongBaoBeanList);
                    }
                }
            }else if(mode==102){
                // Mode 102 appends after the current rows and does not scroll.
                List<HongBaoBean> list=datas.getList();
                if(list!=null){
                    for(int i=0;i<list.size();i++){
                        HongBaoBean hongBaoBean=list.get(i);
                        if(hongBaoBean!=null){
                            if(hongBaoBean.getType()==1) {
                                HongBaoBean hongbao = new HongBaoBean();
                                hongbao.setMsg(hongBaoBean.getMsg());
                                hongbao.setName(hongBaoBean.getName());
                                hongbao.setTouxiang(hongBaoBean.getTouxiang());
                                hongbao.setType(hongBaoBean.getType());
                                hongbao.setHongbao_id(hongBaoBean.getHongbao_id());
                                items.add(hongbao);
                            }else{
                                HongBaoMessage1Bean message=new HongBaoMessage1Bean();
                                message.setMsg(hongBaoBean.getMsg());
                                message.setName(hongBaoBean.getName());
                                message.setTouxiang(hongBaoBean.getTouxiang());
                                message.setType(hongBaoBean.getType());
                                items.add(message);
                            }
                        }
                    }
                }
            }
            // The whole list is redrawn for every mode, including a mode value that left items
            // unchanged.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if(mode==100){
                // A full reload jumps to the last row. For mode 101 the scroll goes to position,
                // which stays 0 when nothing was inserted.
                recyclerView.scrollToPosition(items.size()-1);
            }else if(mode==101){
                recyclerView.scrollToPosition(position);
            }
            LogUtils.logError(tag,"position = "+position);
        }
    }
    public void onCreateView(Bundle savedInstanceState) {
        if(activity==null){
            return;
        }
        // The layout is inflated without a parent. When activity is null, nothing is set up and
        // the views stay null.
        viewGroup=(RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.tool_red_envelopes_view,null);
        initViews();
    }

    public ToolRedEnvelopesView(FragmentActivity activity,RedEnvelopePresenter presenter,RedEnvelopeCallback callback){
        this.activity=activity;
        this.presenter=presenter;
        this.callback=callback;
    }
    public void onDestroy() {

    }
    public boolean isActivityDestroyed() {
        if (activity == null) {
            return true;
        }
        // True when there is no activity or it is finishing or destroyed; showData and showError
        // check this first.
        return activity instanceof Activity
                && (((Activity) activity).isFinishing() || activity.isDestroyed());
    }

    public void onPause() {

    }
    public void requestData(int mode){
        // The loading bar shows and the empty view hides before the presenter is called; results
        // come back later through showData or onFailure.
        showLoading();
        hideEmptyView();
        if(presenter==null){
            return;
        }
        presenter.loadData(mode);
    }
    public void showError(String message){
        if(isActivityDestroyed()){
            return;
        }
        LogUtils.logDebug(tag, message);
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // On failure the existing rows stay visible; the empty view appears only when the adapter
        // has no items.
        if (adapter != null) {
            if (adapter.getItems() == null
                    || adapter.getItems().isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }
    public void markRedEnvelopeDone(String redId){
        if(!TextUtils.isEmpty(redId)&&items!=null&&adapter!=null){
            // Every HongBaoBean whose hongbao_id equals redId is marked done, with a full redraw
            // for each match. An empty redId is ignored, and message rows are skipped since they
            // hold no id.
            for(int i=0;i<items.size();i++){
                Object object=items.get(i);
                if(object!=null&& object instanceof HongBaoBean){
                    HongBaoBean hongbaoBean=(HongBaoBean)object;
                    String hongbaoID=hongbaoBean.getHongbao_id();
                    if(redId.equals(hongbaoID)){
                        hongbaoBean.setDone(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}

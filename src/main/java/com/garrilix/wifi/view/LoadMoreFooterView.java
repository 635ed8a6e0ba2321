/*
 * Footer row for a list that inflates its layout into itself and shows one of three loading states
 * through setFooterState. It pairs a progress spinner with a status text.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class LoadMoreFooterView extends LinearLayout {

    private View footView;
    private ProgressBar progressBar;
    private TextView stateText;
    private Context context;

    public LoadMoreFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so the full-width layout params are set on it by
        // hand.
        footView = LayoutInflater.from(context).inflate(R.layout.listview_foot_layout,null);
        footView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footView);
        progressBar = footView.findViewById(R.id.pb);
        stateText = footView.findViewById(R.id.tv_state);
    }

    //1 没有加载到后面的数据
    //2 加载中
    //3 加载完毕
    public void setFooterState(int state,String errorstr){
        // State values other than 1, 2 or 3 leave the spinner and text unchanged.
        if(state==1){
            progressBar.setVisibility(View.GONE);
            stateText.setText("点击查看更多");
        }else if(state==2){
            progressBar.setVisibility(View.VISIBLE);
            stateText.setText("加载中......");
        }else if(state==3){
            progressBar.setVisibility(View.GONE);
            // State 3 shows the caller's text when it is non-empty, otherwise a fixed default.
            if(TextUtils.isEmpty(errorstr)){
                stateText.setText("～没有咯～");
            }else {
                stateText.setText(errorstr);
            }
        }
    }

}

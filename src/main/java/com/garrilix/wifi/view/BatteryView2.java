/*
 * LinearLayout holding a running gold total in a static field, shown in a ticker when one exists.
 * setAddGold adds to that total and hides the tips text. A click on either charge view builds an
 * exchange bean from the current total and passes it to the listener. Each view reference is
 * null-checked before use.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.MoneyUtils;
import com.robinhood.ticker.TickerView;

import unnamed.OnWifiEventListener;
import unnamed.RechargeFinishListener;

public class BatteryView2 extends LinearLayout implements View.OnClickListener{

    private TickerView goldTicker;
    //涨金币动画
    private ImageView addGoldAnimation;
    private TextView tipsText;
    private LinearLayout batteryTipsLay;
    private OnWifiEventListener listener;
    /**
     * Static, so every instance adds to and reads the same total, and it lasts as long as the
     * class is loaded.
     */
    public static double totalGold;


    public ImageView getAddGoldAnimation() {
        return addGoldAnimation;
    }


    public LinearLayout getBatteryTipsLay() {
        return batteryTipsLay;
    }

    public OnWifiEventListener getListener() {
        return listener;
    }

    public void setRechargeFinishListener(RechargeFinishListener listener) {
    }

    public void setBatteryStatus(int status) {
    }

    protected BatteryView2(Context context){
        super(context);
    }


    @Override
    public void onClick(View v) {
        // Both charge ids lead to the same exchange, and clicks on any other view do nothing.
        if (v.getId() == R.id.chargeTextTv||v.getId() == R.id.chargeLay) {
            if (listener!=null) {
                FlowExchangeBean flowExchangeBean = new FlowExchangeBean();
                // The type is 1 for a positive total and 3 otherwise, so a total of 0.0 sends type
                // 3 with flow 0.0.
                if (totalGold>0){
                    flowExchangeBean.setType(1);
                }else{
                    flowExchangeBean.setType(3);
                }
                // The whole accumulated total is sent, not the last amount added, and it is not
                // reset here.
                flowExchangeBean.setFlow(totalGold);
                listener.onFlowExchange(flowExchangeBean);
            }

        }
    }

    public void setAddGold(double gold) {

        // Gold accumulates whether or not the ticker exists; a ticker shows the total. With a
        // total of 1.5, adding 0.5 shows "+" plus 2.0 formatted.
        totalGold+=gold;
        if (goldTicker!=null){
            goldTicker.setText("+"+ MoneyUtils.formatMoney(totalGold));
        }
        // Adding any amount hides the tips text, including zero or negative amounts.
        if (tipsText!=null){
            tipsText.setVisibility(View.GONE);
        }
        LogUtils.logError("BatteryView","setAddGold gold = "+gold);
    }

    public void setListener(OnWifiEventListener listener) {
        this.listener = listener;
    }
}

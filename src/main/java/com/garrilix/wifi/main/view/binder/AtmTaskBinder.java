package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.main.activity.DayAtmActivity;

/**
 * The daily withdraw entry of the home list; a tap opens the daily ATM page.
 */
public class AtmTaskBinder extends EntryBinder<ATMTaskInfo> {

    public AtmTaskBinder() {
        super(R.mipmap.baiyuan_redpacket1_pic, "每日提现", "完成任务，每天都能提现", "去提现");
    }

    @Override
    protected Intent target(Context context) {
        return new Intent(context, DayAtmActivity.class);
    }
}

package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

/**
 * The lucky wheel entry of the home list; a tap opens the wheel (inner splash position 2).
 */
public class HomeLotteryBinder extends EntryBinder<HomeLotteryTask> {

    public HomeLotteryBinder() {
        super(R.mipmap.xychb_hb_default, "幸运大转盘", "转一转，金币拿不停", "去抽奖");
    }

    @Override
    protected Intent target(Context context) {
        return new Intent(context, InnerSplashActivity.class).putExtra(InnerSplashActivity.positionExtraKey, 2);
    }
}

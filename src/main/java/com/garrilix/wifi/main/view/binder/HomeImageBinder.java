package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.main.activity.InnerSplashActivity;

/**
 * The red-packet draw entry of the home and "me" lists; a tap opens the draw (inner splash
 * position 3).
 */
public class HomeImageBinder extends EntryBinder<HomeImageTask> {

    public HomeImageBinder() {
        super(R.mipmap.luck_red_hb_default, "抽红包", "天天抽红包，好运领不停", "去抽取");
    }

    @Override
    protected Intent target(Context context) {
        return new Intent(context, InnerSplashActivity.class).putExtra(InnerSplashActivity.positionExtraKey, 3);
    }
}

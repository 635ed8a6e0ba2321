package com.garrilix.wifi.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

/**
 * Shows one tool-mode page that has no screen of its own (step statistics, weight history,
 * temperature record, red-envelope group): the fragment class named by the "fragment" extra.
 */
public class ToolFragmentActivity extends BaseActivity2 {

    public static final String KEY_FRAGMENT = "fragment";

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, ToolFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT, fragmentClass.getName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        String fragmentName = getIntent().getStringExtra(KEY_FRAGMENT);
        if (fragmentName == null) {
            finish();
            return;
        }
        // A fragment restored with the activity is kept.
        if (savedInstanceState == null) {
            replaceFragment(Fragment.instantiate(this, fragmentName), R.id.content);
        }
    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}

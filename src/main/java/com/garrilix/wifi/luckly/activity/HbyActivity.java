/*
 * Shows a WebFragment full screen with no title bar, passing it the "url" extra from the launching
 * intent. Back, whether from the key or onBackPressed, simply finishes. Unlike its sibling screens
 * it does not open HomeActivity.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;

import unnamed.WebFragment;

public class HbyActivity extends BaseActivity2 {
    private WebFragment fragment;
    private void initFragment() {
        if (fragment == null) {
            fragment = new WebFragment();
        }
        // The fragment reads its address from the "url" argument; a missing extra puts a null
        // value under that key.
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // With no intent, no arguments are set on the fragment.
        if (intent != null) {
            bundle.putString("url", intent.getStringExtra("url"));
            fragment.setArguments(bundle);
        }

        showFragment(fragment, R.id.content);
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws, so
        // these window calls must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes directly on the back key; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Hosts a ChallengeFragment in the shared single-fragment layout with the screen kept on. Back
 * presses are refused, with a toast, while the fragment reports a challenge in progress.
 */
package com.garrilix.wifi.tool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.tool.fragment.ChallengeFragment;
import com.garrilix.wifi.utils.ToastUtils;

public class ToolChallengeActivity extends BaseActivity2 {
    private ChallengeFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        loadFragment();
    }

    private void loadFragment() {
        // Created once and kept in this field, which onBackPressed reads to ask whether a
        // challenge is running. A null field lets back proceed.
        if (fragment == null) {
            fragment = new ChallengeFragment();
        }
        replaceFragment(fragment, R.id.content);
    }
    @Override
    public void onBackPressed() {
        // 检查ChallengeFragment是否正在挑战中
        if (fragment != null && fragment.isChallenging()) {
            // 正在挑战中，提示用户不能退出
            ToastUtils.showShort("正在挑战中，请停止后再退出！");
            // 不调用super.onBackPressed()，阻止退出
        } else {
            // 不在挑战中，正常处理返回事件
            super.onBackPressed();
        }
    }

}

/*
 * Builds the settings screen as a column of BarView rows from three locally built entries: service
 * agreement, privacy agreement and software upgrade. Each row carries its entry as its tag, and
 * the shared onClick reads that tag back to decide what to do. The entry whose url is "appUpgrade"
 * starts an update check; any other entry opens WebViewActivity. Agreement addresses come from
 * AppConfigLoader's config and fall back to fixed addresses when the config value is empty. The
 * back button uses the same listener and is told apart by its id.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.DeviceUtils2;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.ArrayList;

import unnamed.AppConfigLoader;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private AppUpdatePresenter upgradeHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initStatusBar();
		initFeatureList();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else {
			// A view that reaches here with no tag returns without doing anything.
			HomeMeFeatures.DataBean.ListBean info = (HomeMeFeatures.DataBean.ListBean) v.getTag();
			if (info == null) {
				return;
			}
			String url = info.getUrl();
			if("appUpgrade".equals(url)) {
				showUpgradeDialog();
				return;
			}

			Intent intent = new Intent(this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			// A non-empty url wins. The agreement rows set url to "", so their h5Url is loaded
			// instead.
			bundle.putString("Url", TextUtils.isEmpty(url) ? info.getH5Url() : url);
			bundle.putString("Task", "Login");
			bundle.putString("Title", info.getText());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void showUpgradeDialog() {
		// The presenter is made on the first upgrade tap and reused by later taps.
		if(upgradeHelper == null) {
			upgradeHelper = new AppUpdatePresenter(this);
		}
		upgradeHelper.checkUpdate("3");
	}

	private void initStatusBar() {
		ImmersionBar bar = ImmersionBar.with(this);
		bar.barColor("#ffffff");
		bar.keyboardEnable(true);
		bar.fitsSystemWindows(true);
		bar.statusBarColor("#ffffff");
		bar.navigationBarColor("#ffffff");
		bar.statusBarDarkFont(true, 0.2f);
		bar.init();
	}

	private void initFeatureList() {
		findViewById(R.id.back).setOnClickListener(this);
		LinearLayout taskLay = findViewById(R.id.taskLay);
		// Cleared first so that a second call doesn't append duplicate rows.
		taskLay.removeAllViews();
		// Every row is 50 dp tall, converted to pixels for this device's density. One params
		// object is shared by all rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2.dp2px(this, 50f));
		ArrayList<HomeMeFeatures.DataBean.ListBean> dataList = new ArrayList<>();
		HomeMeFeatures.DataBean.ListBean bean = new HomeMeFeatures.DataBean.ListBean();
		bean.setUrl("");
		bean.setText("服务协议");
		String protocolUrl = AppConfigLoader.config.getProtocolUrl();
		bean.setH5Url(TextUtils.isEmpty(protocolUrl) ? "https://agreement.example/sdyonghu/index.html" : protocolUrl);
		dataList.add(bean);
		bean = new HomeMeFeatures.DataBean.ListBean();
		bean.setUrl("");
		bean.setText("隐私协议");
		String privacyUrl = AppConfigLoader.config.getPrivacyUrl();
		bean.setH5Url(TextUtils.isEmpty(privacyUrl) ? "https://agreement.example/yinsi/index.html" : privacyUrl);
		dataList.add(bean);
		bean = new HomeMeFeatures.DataBean.ListBean();
		bean.setUrl("appUpgrade");
		bean.setText("软件升级");
		bean.setH5Url("");
		bean.setNotice("V");
		dataList.add(bean);
		for (HomeMeFeatures.DataBean.ListBean info : dataList) {
			BarView barView = new BarView(this);
			barView.setLayoutParams(lp);
			barView.setLeftText(info.getText());
			TextView rightTv = barView.getRightTextView();
			// Only the upgrade row has a notice. Its right text becomes the notice followed by the
			// app version name, so notice "V" with version "1.2" shows "V1.2". The other rows hide
			// the right text and clear its drawables.
			if (!TextUtils.isEmpty(info.getNotice())) {
				rightTv.setText(info.getNotice() + DeviceUtils2.getAppVersionName(AppApplication.getContext()));
				rightTv.setVisibility(View.VISIBLE);
			} else {
				rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				rightTv.setVisibility(View.GONE);
			}
			// The divider shows unless the entry asks to hide it.
			barView.setLine(!info.isHideDivider());
			barView.setTag(info);
			barView.setOnClickListener(this);
			taskLay.addView(barView);
		}
	}

}

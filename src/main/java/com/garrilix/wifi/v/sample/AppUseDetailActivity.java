/*
 * Shows usage details for one app, passed in the launching intent as a parcelable PackageLocal
 * under the key "PackageLocal". onCreate builds the views first because loadAppUsage writes the
 * title and needs the adapter's row types registered before it calls setItems. The list gets three
 * kinds of rows in a fixed order: the package header, one AppUseSum total, then the detail rows
 * AppUsageManager returns for that package name. A missing intent or extra closes the screen
 * before anything is shown.
 */
package com.garrilix.wifi.v.sample;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.base.BaseActivity2;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import unnamed.AppUseDetailAdapter;
import unnamed.AppUseItem;
import unnamed.AppUsageManager;
import unnamed.AppUseSumViewBinder;
import unnamed.PackageAdapter;

public class AppUseDetailActivity extends BaseActivity2 implements View.OnClickListener{
	private TextView titleView;
	private RecyclerView recyclerView;
	/**
	 * Backing list for the adapter. It is cleared and refilled on each load so rows don't pile up.
	 */
	private List<Object> items = new ArrayList<>();
	private MultiTypeAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_app_use_detail);
		initViews();
		loadAppUsage();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_iv) {
			finish();
		}
	}

	private void initViews() {
		View backView = findViewById(R.id.back_iv);
		titleView = findViewById(R.id.headTitleTv);
		recyclerView = findViewById(R.id.recyclerView);
		backView.setOnClickListener(this);
		adapter = new MultiTypeAdapter();
		// Each row class must be registered here, or the adapter can't bind the items of that
		// class that loadAppUsage adds.
		adapter.register(PackageLocal.class, new PackageAdapter());
		adapter.register(AppUseSum.class, new AppUseSumViewBinder());
		adapter.register(AppUseItem.class, new AppUseDetailAdapter());
		XLinearLayoutManager manager = new XLinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
	}

	private void loadAppUsage() {
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		PackageLocal pkg = intent.getParcelableExtra("PackageLocal");
		if(pkg == null) {
			finish();
			return;
		}
		titleView.setText(pkg.getName());
		AppUsageManager mgr = AppUsageManager.getInstance(this);
		// Runs before getTaskInfos and getUsageDetails are read below.
		mgr.query(0, 1);
		items.clear();
		items.add(pkg);
		// If no task info matches the package name, the sum keeps whatever defaults AppUseSum
		// starts with.
		AppUseSum sum = new AppUseSum();
		String packageName = pkg.getPackageName();
        for(HomeMainAppTaskInfo info : mgr.getTaskInfos()) {
            // Stops at the first match, so a later entry with the same package name is ignored.
            if(info.getmPackageName().equals(packageName)) {
                sum.setSumNumber(info.getmUsedCount());
                sum.setSumTime(info.getmUsedTime());
                break;
            }
        }
		items.add(sum);
		items.addAll(mgr.getUsageDetails(packageName));
		if(adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
}

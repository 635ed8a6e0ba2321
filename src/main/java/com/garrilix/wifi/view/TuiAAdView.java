/*
 * Shows one ad image and handles its display and click reporting. loadAd asks an AdLoader for an
 * ad, but only while the app is in the foreground. When the ad arrives, its bean is stored and
 * setAdInfo loads the image and reports an exposure. Tapping the image opens the ad's activity URL
 * in WebViewActivity and reports a click. Both report URLs and the activity URL get the device id
 * and uid appended. The stored adBean and the lazily created adLoader are shared by the load,
 * display and click paths.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TAAdBean;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.web.WebViewActivity;

import unnamed.AdListener2;
import unnamed.AdLoader;
import unnamed.DelayedTask;
import unnamed.ThreadUtils;

/**
 * 推a广告
 */
public class TuiAAdView extends FrameLayout implements View.OnClickListener {

    private ImageView adImageView;
    private Context context;
    /**
     * Set only from onAdLoaded, and read later by the click path; it stays null until the first ad
     * arrives.
     */
    private TAAdBean adBean;
    /**
     * Created on the first loadAd call and reused for every later load and report.
     */
    private AdLoader adLoader;

    public TuiAAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuiAAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Returns early when the bean, its data or the image view is missing, so nothing is shown and
     * no exposure is reported.
     */
    private void setAdInfo(final TAAdBean adBean) {
        if (adBean == null || adImageView == null || adBean.getData() == null) {
            return;
        }
        try {
            String imageUrl = adBean.getData().getImageUrl();
            LogUtils.logError("TuiAAdView", "gif imageUrl = " + imageUrl);
            // The Glide calls are posted to the main thread because Glide's into() must run there.
            ThreadUtils.runOnUiThread(new DelayedTask() {
                @Override
                public void run() {
                    // The suffix test is case-sensitive, so a URL ending in ".GIF" takes the
                    // static-image branch. GIFs keep decoded frames in the disk cache and decode
                    // in ARGB_8888.
                    if ((imageUrl != null) && (((String) imageUrl).endsWith(".gif"))) { //以.gif结尾的为gif图
                        Glide.with(AppApplication.getContext())
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .load(imageUrl)
                                .into(adImageView);
                    } else {
                        Glide.with(AppApplication.getContext())
                                .load(imageUrl)
                                .into(adImageView);
                    }
                }
            });


            // Exposure is reported as soon as the image request is posted, not when the image
            // finishes loading. A base URL "...?a=1" becomes "...?a=1&device_id=D&userId=U", so
            // the base is expected to already carry a query string.
            if (adLoader != null) {
                String url = adBean.getData().getReportExposureUrl() +
                        "&device_id=" + DeviceUtils.getDeviceId2(AppApplication.getContext()) +
                        "&userId=" + UidManager.getInstance().getUid();
                adLoader.reportExposure(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added as this frame's only child.
        View view = View.inflate(context, R.layout.tui_a_ad_view, null);
        adImageView = view.findViewById(R.id.tui_a_iv);

        LinearLayout adLay = view.findViewById(R.id.tui_a_ad_lay);

        adImageView.setOnClickListener(this);
        addView(view);
    }

    //打开页面
    private void openActivityUrl() {
        // An ad with no activity URL opens nothing, but onClick still sends its click report.
        if (context == null || adBean == null || adBean.getData() == null || TextUtils.isEmpty(adBean.getData().getActivityUrl())) {
            return;
        }

        String url = adBean.getData().getActivityUrl() +
                "&device_id=" + DeviceUtils.getDeviceId2(AppApplication.getContext()) +
                "&userId=" + UidManager.getInstance().getUid();

        // WebViewActivity reads the "Url", "Title", "showHead" and "Task" extras. The URL gets the
        // same device_id and userId suffix as the reports.
        Intent towebintent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putString("Title", adBean.getData().getExtTitle());
        bundle.putBoolean("showHead", true);
        bundle.putString("Task", "H5");
        towebintent.putExtras(bundle);
        context.startActivity(towebintent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page is opened first and the click is reported after. The report is sent only after
        // a loader exists and an ad has been stored.
        if (id == R.id.tui_a_iv) {
            openActivityUrl();

            if (adLoader != null && adBean != null && adBean.getData() != null) {
                String url = adBean.getData().getReportClickUrl() +
                        "&device_id=" + DeviceUtils.getDeviceId2(AppApplication.getContext()) +
                        "&userId=" + UidManager.getInstance().getUid();
                adLoader.reportClick(url);
            }
        }
    }


    /**
     * Returns without loading while the app is in the background. Each call requests a fresh ad
     * for cid, and a later result replaces the stored bean and image.
     */
    public void loadAd(String cid) {
        if (!AppStateUtils.isAppForeground()) {
            return;
        }
        if (adLoader == null) {
            adLoader = new AdLoader(new AdListener2() {
                @Override
                public void onAdLoaded(TAAdBean adBean, String show_id) {
                    // A null result keeps whatever ad is already shown.
                    if (adBean == null) {
                        return;
                    }
                    TuiAAdView.this.adBean = adBean;
                    setAdInfo(TuiAAdView.this.adBean);
                }

                @Override
                public void onAdError(String error, int code) {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdRender() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {

                }
            });
        }
        adLoader.load(cid);
    }
}

/*
 * Shows the URL passed in the launching Intent inside an X5WebView and reports open and close
 * events with the time spent. onCreate runs readIntent before initViews because the header choice
 * and the URL come from the extras; readIntent also records startTime and sends the open event.
 * The back key, the back button and onBackPressed each go back in web history first and finish
 * only when there is none. onDestroy destroys the web view and, if startTime is set, reports the
 * elapsed milliseconds. File-chooser results reach the web view through onActivityResult.
 */
package com.garrilix.wifi.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.LogUtils;

import unnamed.WebViewListener;
import unnamed.StatsReporter;

public class WebViewActivity extends BaseActivity implements WebViewListener {
    private X5WebView webView;
    private String title = "查看详情";
    private String url = "";
    private boolean showHeader;
    ProgressBar progressBar;
    private boolean showCloseButton;
    private String taskType = "";
    private String taskId;
    private RelativeLayout webViewContainer;
    private long startTime;
    private int position;

    private RelativeLayout headerLayout;
    private StatsReporter statsReporter;
    private String logTag = "JLWebViewActivity";

    private void initViews() {
        webViewContainer = findViewById(R.id.fl_web_view_layout);
        headerLayout = findViewById(R.id.header_lay);
        // The header flag also picks the status bar style; it may already have been forced off in
        // readIntent.
        if (showHeader) {
            setMainStatusBar();
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            setLightStatusBar();
            headerLayout.setVisibility(View.GONE);
        }
        progressBar = findViewById(R.id.id_progress);
        TextView titleTv = findViewById(R.id.title);

        // This activity is passed as the listener, so page start and progress callbacks arrive at
        // onPageStarted and onProgressChanged.
        webView = new X5WebView(this, this);
        titleTv.setText(title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.loadUrl(url);
        LogUtils.logError(logTag, "loadUrl = " + url);
        // The container is cleared first so it holds only the new web view.
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);
    }

    private void reportEvent(String title, final String eventName, String time, String taskId) {
        // The reporter is created on the first report and reused for the close event.
        if (statsReporter == null) {
            statsReporter = new StatsReporter();
        }
        statsReporter.report(title, eventName, time, taskId);
    }

    private void readIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Title and Task are null when absent and are passed on as is to the title view
                // and the reports.
                title = intent.getStringExtra("Title");
                taskType = intent.getStringExtra("Task");
                intent.getIntExtra("ViewTime", 0);
                intent.getBooleanExtra("HasGot", false);
                // An absent "Url" extra throws here, and the catch skips the rest. url then stays
                // empty, startTime stays 0 and no close event is reported. Escaped "&amp;" is
                // turned back into "&" before loading.
                url = intent.getStringExtra("Url").replace("&amp;", "&");
                showHeader = intent.getBooleanExtra("isShow", true);
                showCloseButton = intent.getBooleanExtra("isShowClose", true);
                position = intent.getIntExtra("position", 0);
                LogUtils.logError(logTag, "接收首页的 Title  = " + title + " mPosition = " + position + " mType = " + taskType);
                LogUtils.logError(logTag, "接收首页的 Url  = " + url);
                StatisticsUtils.getInstance().countEvent(this, "count_into_webview");
                // URLs containing this marker force the header off, overriding the isShow extra.
                if (!TextUtils.isEmpty(url) && url.contains("youhui.launcher.")) {
                    //此类页面不显示标题栏
                    showHeader = false;
                }
                // startTime is set only after the URL was read; onDestroy treats 0 as meaning no
                // open event was sent.
                startTime = System.currentTimeMillis();
                taskId = intent.getStringExtra("TaskId");
                reportEvent(title, StatsReporter.EVENT_OPEN, "", taskId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a web view exists and had history to go back to; callers finish the
     * activity otherwise.
     */
    private boolean goBackInWebView() {
        Boolean result = false;
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                result = true;
            }
        }
        return result;
    }

    private void setMainStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.mainColor);
        immersionBar.keyboardEnable(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }


    //将web页面返回的参数再传给 web页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null) {
            // results stays null when the result is not OK or carries no intent, and null is still
            // handed to onFileResult.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string replaces any ClipData list. For example, three clip items plus
                    // a data string give a one-element array holding the data string.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            webView.onFileResult(results);
        }
    }

    @Override
    public void onBackPressed() {
        if (!goBackInWebView()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_wb_layout);
        readIntent();
        initViews();
        ImageView backBtn = findViewById(R.id.btn_back);
        ImageView closeIv = findViewById(R.id.closeIv);
        backBtn.setVisibility(View.VISIBLE);
        closeIv.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!goBackInWebView()) {
                    finish();
                }
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and removed before the close event is reported.
        if (webView != null) {
            webView.destroy();
            webViewContainer.removeView(webView);
            webView = null;
        }
        if (startTime == 0) {
            super.onDestroy();
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        // Reset to 0 so a later pass through onDestroy cannot report a second close event.
        startTime = 0;
        reportEvent(title, StatsReporter.EVENT_CLOSE, time + "", taskId);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!goBackInWebView()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageFinished(WebView view, String s) {

    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        // The bar is shown again on each page start, after onProgressChanged hid it at 100.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void setLightStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#ffffff");
        immersionBar.keyboardEnable(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (progressBar == null) {
            return;
        }
        // Progress below 100 updates the bar, and 100 hides it.
        if (i < 100) {
            progressBar.setProgress(i);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}

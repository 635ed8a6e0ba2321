package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HbyJsBean;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.web.JsInteraction;
import com.garrilix.wifi.web.X5WebView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A web page with the app's JS bridge (JsInteraction, named "android" in the page). The page is
 * the "url" argument, or the app's H5 page for the user when there is none. When the page passes
 * its result to callNativeWithArgs, e.g. {"msgType":"hbyGameOver","data":{"score":30}} at the end
 * of the red packet rain, the gold of the score is shown.
 */
public class WebFragment extends BaseFragment implements WebViewListener, JsHbyListener {
    private static final String TAG = "WebFragment";
    private FrameLayout rootView;
    private X5WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        webView = new X5WebView(getActivity(), this);
        JsInteraction jsInteraction = new JsInteraction();
        jsInteraction.setJsHbyListener(this);
        webView.addJavascriptInterface(jsInteraction, "android");
        rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (TextUtils.isEmpty(url)) {
            url = UrlConfig.H5_URL + UidManager.getInstance().getUid();
        }
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroyView() {
        rootView.removeView(webView);
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * Called on the page's JavaScript thread, so the dialog is shown on the main thread.
     */
    @Override
    public void onResult(final String str) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showScore(str);
            }
        });
    }

    private void showScore(String str) {
        HbyJsBean bean;
        try {
            bean = new Gson().fromJson(str, HbyJsBean.class);
        } catch (JsonSyntaxException e) {
            LogUtils.logError(TAG, "not a result: " + str);
            return;
        }
        if (bean == null || bean.getData() == null || bean.getData().getScore() <= 0 || !isAdded() || isStateSaved()) {
            return;
        }
        GoldDialogFragment dialog = GoldDialogFragment.newInstance();
        dialog.show(getChildFragmentManager(), TAG, String.valueOf(bean.getData().getScore()),
                RefreshHomeEvent.POSITION_HOME_OTHER, "红包雨弹窗");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.logDebug(TAG, "onPageStarted " + url);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.logDebug(TAG, "onPageFinished " + url);
    }
}

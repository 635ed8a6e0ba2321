/*
 * Builds and drives a guess-the-idiom screen on top of a host Activity. onCreateView inflates the
 * layout, binds the views, asks the listener for data and loads the page and promo ads. The host
 * then feeds results back through showQuestion, showPage, onAnswerResult and onLoadError.
 * showQuestion draws the idiom's characters as tiles, with "?" shown blank, plus tappable option
 * tiles. Tapping options fills the blanks in order, and the filled answer is reported through
 * listener.onAnswer. The question and lastChance fields set during rendering are read again in
 * onClick and onAnswerResult, so showQuestion must run before any option tap.
 */
package com.garrilix.wifi.luckly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIOptionsBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.DispatchUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UidManager;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.view.TuiAAdView;
import com.garrilix.wifi.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCodeUtils;
import unnamed.BannerAdListener;
import unnamed.DelayedTask;
import unnamed.FeedAdPresenter;
import unnamed.GuessIdiomListener;
import unnamed.IdiomAnswerCallback;
import unnamed.PageAdModel;
import unnamed.ThreadUtils;

/**
 * 猜成语
 *
 */
public class GuessIdiomView implements View.OnClickListener, BannerAdListener, OnBannerListener {
    /**
     * Log tag for every log call in this class.
     */
    private String TAG = "GuessIdiomView";

    private Activity activity;
    private FeedAdPresenter feedAdLoader;
    private FrameLayout rootView;
    private GuessIdiomListener listener;
    private TextView todayNumView;
    private TextView hintView;
    private LinearLayout questionLayout;
    private LinearLayout answerLayout;
    private ImageView questionDotView;
    private GIQuestionBean question;
    private AlphaAnimation blinkAnimation;
    private IdiomAnswerCallback answerCallback;
    /**
     * True when exactly one draw remains; it is forwarded to the listener and to the answer
     * callback so they can treat the final attempt differently.
     */
    private boolean lastChance;
    /**
     * Banner entries from the last showPage call; OnBannerClick indexes into this list by
     * position.
     */
    private List<GIPageBean.AdBean> bannerAds;
    private BannerAdView bannerAdView;
    private BannerAdInfo bannerAdInfo;
    private Banner banner;
    private TuiAAdView tuiAdView;
    private boolean hideBack;
    private PullRefreshLayout refreshLayout;
    /**
     * Set by onVisible and onInvisible; it gates the load-failure toast so it is not shown while
     * the screen is hidden.
     */
    private boolean visible;

    public GuessIdiomView(Activity activity, GuessIdiomListener listener, IdiomAnswerCallback answerCallback, boolean hideBack) {
        new ArrayList<>();
        this.activity = activity;
        this.listener = listener;
        this.answerCallback = answerCallback;
        this.hideBack = hideBack;
    }

    /**
     * Option tiles are fixed-size boxes; only tiles after the first get a left margin, so the row
     * has gaps between tiles but none before the first one.
     */
    private TextView createAnswerView(int width, int height, int margin, int index) {
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        if (index != 0) {
            lp.leftMargin = margin;
        }
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackground(activity.getDrawable(R.mipmap.guess_idiom_answern_text_bg));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return tv;
    }

    @Override
    public void onClick(View v) {
        // Guards against repeated taps; a tap that comes too soon only shows a toast and is
        // otherwise ignored.
        if (!AppStateUtils.isNotFastClick()) {
            ToastUtils.showShort("您点击太快了，请稍后");
        } else {
            switch (v.getId()) {
                // Back returns to HomeActivity with a fade transition and finishes the host
                // activity, instead of just popping it.
                case R.id.back:
                    if (activity != null) {
                        Intent intent = new Intent(activity, HomeActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        activity.finish();
                    }
                    break;
                default:
                    // Any other click comes from an option tile, whose tag was set to its
                    // GIOptionsBean in showQuestion.
                    GIOptionsBean option = (GIOptionsBean) v.getTag();
                    // The option is disabled so it cannot fill a second blank; showQuestion
                    // re-enables reused tiles for the next question.
                    v.setEnabled(false);
                    // Fills the leftmost blank question tile; if none is blank, the click only
                    // disables the option.
                    TextView emptyTv = findEmptyAnswer();
                    if (emptyTv != null) {
                        emptyTv.setText(option.getValue());
                    }

                    // The answer is sent only once every blank is filled, and it carries the id of
                    // the option that filled the last blank.
                    if (!hasEmptyAnswer()) {
                        // Remaining draws are today's allowance minus what the user has used, each
                        // parsed with a default of 0; for example "5" and "5" give 0, so a toast
                        // is shown instead of sending.
                        int count = NumberUtils.parseIntOrHex(question.getDay_draws_num(), 0) - NumberUtils.parseIntOrHex(question.getUser_draws_num(), 0);
                        if (count > 0) {
                            listener.onAnswer(question.getId(), option.getId());
                        } else {
                            ToastUtils.showShort("今天答题次数已用完，请明天再来!");
                        }
                    }
                    break;
            }
        }
    }

    //判断题是否回答完
    private boolean hasEmptyAnswer() {
        // A blank tile is one whose text is empty, which showQuestion produces for "?" characters
        // and which findEmptyAnswer later fills.
        boolean find = false;
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView view = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(view.getText())) {
                find = true;
                break;
            }
        }
        return find;
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // Page-ad failure reported through BannerAdListener; the ad slot is hidden so no empty
        // frame remains.
        LogUtils.logError(TAG, "errCode = " + errCode + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    @Override
    public void OnBannerClick(int position) {
        // Positions outside the stored banner list are ignored.
        if (position < 0 || position >= bannerAds.size()) {
            return;
        }
        LogUtils.logDebug("OnBannerClick", "position = " + position);
        if (activity == null) {
            return;
        }
        GIPageBean.AdBean ad = bannerAds.get(position);
        String url = ad.getLink();
        // Virtual links are routed by task name to DispatchActivity; all other links open in
        // WebViewActivity tagged as an "H5" task with an empty title.
        if (DispatchUtils.isVirtual(url)) {
            String taskType = DispatchUtils.getTaskName(url);
            DispatchActivity.start(activity, taskType, "");
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    public void showQuestion(GIQuestionBean questionBean) {
        // The question is stored before any early return, so later taps and onAnswerResult refer
        // to it even when no tiles are drawn.
        this.question = questionBean;
        stopRefresh();
        if (activity == null) {
            return;
        }

        // Tile sizes are given in dp and converted to pixels: 41 dp square question tiles, and 50
        // by 54 dp option tiles.
        int sidebar = 41;
        int questionSize = DensityUtils2.dp2px(activity, sidebar);

        int answerSidebar = 50;
        int answerSize = DensityUtils2.dp2px(activity, answerSidebar);
        int answerHeight = 54;
        answerHeight = DensityUtils2.dp2px(activity, answerHeight);

        int count = NumberUtils.parseIntOrHex(questionBean.getDay_draws_num(), 0) - NumberUtils.parseIntOrHex(questionBean.getUser_draws_num(), 0);
        // For example, day 5 and used 4 give count 1, so lastChance is true; when count is 0 or
        // less, updateTodayNum clears both rows and nothing is drawn.
        lastChance = (count == 1);
        updateTodayNum(count);
        if (count <= 0) {
            return;
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The shorter screen side is used so the layout is the same in either orientation.
        int width = Math.min(dm.widthPixels, dm.heightPixels);

        // Four tiles and five gaps fill the width after a fixed inset; at 1080 px and density 3,
        // (1080 - 450 - 4*123) / 5 = 27 px per question gap, and (1080 - 360 - 4*150) / 5 = 24 px
        // per option gap.
        int questionMargin = (width - DensityUtils2.dp2px(activity, 150) - questionSize * 4) / 5;
        int answerMargin = (width - DensityUtils2.dp2px(activity, 120) - answerSize * 4) / 5;


        char[] chars = questionBean.getIdions().toCharArray();
        int itemCount = chars.length;

        // Existing tiles are reused when their count matches the new idiom's length; otherwise the
        // row is rebuilt from scratch.
        if (itemCount > 0 && questionLayout.getChildCount() == itemCount) {
            for (int i = 0; i < itemCount; i++) {
                String value = String.valueOf(chars[i]);
                TextView tv = (TextView) questionLayout.getChildAt(i);
                tv.setText(value);
                //if 是问号，显示为空
                if ("?".equals(value) || "？".equals(value)) {
                    tv.setText("");
                }
            }
        } else {
            questionLayout.removeAllViews();
            for (int i = 0; i < itemCount; i++) {
                String value = String.valueOf(chars[i]);
                TextView tv = createQuestionView(questionSize, questionMargin, i);
                tv.setText(value);
                //if 是问号，显示为空
                if ("?".equals(value) || "？".equals(value)) {
                    tv.setText("");
                }
                questionLayout.addView(tv);
            }

        }


        List<GIOptionsBean> list = questionBean.getOptions();
        itemCount = list.size();
        // Same reuse rule for options; reused tiles need their enabled state, tag and listener
        // reset because taps on the previous question disabled them.
        if (itemCount > 0 && answerLayout.getChildCount() == itemCount) {
            for (int i = 0; i < itemCount; i++) {
                GIOptionsBean bean = list.get(i);
                TextView tv = (TextView) answerLayout.getChildAt(i);
                tv.setText(bean.getValue());
                tv.setEnabled(true);
                tv.setTag(bean);
                tv.setOnClickListener(this);
            }
        } else {
            answerLayout.removeAllViews();
            for (int i = 0; i < itemCount; i++) {
                GIOptionsBean bean = list.get(i);
                TextView tv = createAnswerView(answerSize, answerHeight, answerMargin, i);
                tv.setText(bean.getValue());
                tv.setTag(bean);
                tv.setOnClickListener(this);
                answerLayout.addView(tv);
            }

        }

    }

    private void updateTodayNum(int count) {
        // With no draws left, the hint is shown, both rows are emptied and the count shown is
        // clamped to 0, so a negative difference never appears.
        if (count <= 0) {
            hintView.setVisibility(View.VISIBLE);
            questionLayout.removeAllViews();
            answerLayout.removeAllViews();
            count = 0;
        } else {
            hintView.setVisibility(View.GONE);
        }

        todayNumView.setText(activity.getString(R.string.GI_todayNum, count));
    }

    private TextView createQuestionView(int size, int margin, int index) {
        TextView tv = new TextView(activity);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        if (index != 0) {
            lp.leftMargin = margin;
        }
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.mipmap.guess_idiom_question_text_bg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        tv.setTextColor(Color.parseColor("#06774B"));

        return tv;
    }

    /**
     * Asks the listener for data; called on creation and on each pull-to-refresh.
     */
    private void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    private void notifyAnswerState() {
        if (listener != null) {
            listener.onLastChanceChanged(lastChance);
        }
    }

    /**
     * Requests page ads for the current uid with slot argument "3"; this object is passed to the
     * model and receives the result through onSuccess or onFail.
     */
    public void loadPageAd() {
        PageAdModel adModel = new PageAdModel(this);
        adModel.loadAd(UidManager.getInstance().getUid(), "3");
    }

    /**
     * The refresh spinner is always stopped. The toast is skipped when the message says draws are
     * used up, everything is done, or to come back tomorrow, since those are expected states; it
     * is also skipped while the screen is hidden.
     */
    public void onLoadError(int errCode, String errMsg) {
        stopRefresh();
        LogUtils.logDebug(TAG, errMsg);
        if (TextUtils.isEmpty(errMsg) || !(errMsg.contains("用尽") || errMsg.contains("全部完成") || errMsg.contains("明日再来"))) {
            if (visible) {
                ToastUtils.showShort("获取数据失败，请再试！");
            }
        }
    }

    /**
     * Requires an activity; the root view stays null otherwise, and getRootView then returns null.
     */
    public void onCreateView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        rootView = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.guess_idiom_view, null);
        bindViews();
        notifyReady();
        notifyAnswerState();
        loadPageAd();
        loadTuiAd();
    }

    private void bindViews() {

        todayNumView = rootView.findViewById(R.id.todayNumTv);
        hintView = rootView.findViewById(R.id.hintTv);
        questionLayout = rootView.findViewById(R.id.questionLLy);
        answerLayout = rootView.findViewById(R.id.answerLLy);
        LinearLayout mBack = rootView.findViewById(R.id.back);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        // Pull-to-refresh is switched on only while the scroll view is at the top, so scrolling
        // back up inside content does not trigger a refresh.
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        refreshLayout.setOnRefreshListener(() -> reloadData());
        mBack.setOnClickListener(this);
        if (hideBack) {
            mBack.setVisibility(View.GONE);
        } else {
            mBack.setVisibility(View.VISIBLE);
        }
        questionDotView = rootView.findViewById(R.id.questionDotIv);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        tuiAdView = rootView.findViewById(R.id.TMAw1);
        // The question dot fades between 40% and full opacity every 350 ms, back and forth without
        // end, until onDestroyView cancels it.
        blinkAnimation = new AlphaAnimation(0.4f, 1.0f);
        blinkAnimation.setDuration(350);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        questionDotView.setAnimation(blinkAnimation);
        blinkAnimation.start();


    }

    /**
     * Refresh repeats the data request and the page ad load but not the promo ad, which onVisible
     * reloads.
     */
    private void reloadData() {
        notifyReady();
        notifyAnswerState();
        loadPageAd();
    }

    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        if (scrollY == 0) {
            if (!refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
            }
        } else {
            if (refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(false);
            }
        }

    }

    private void loadTuiAd() {
        if (tuiAdView != null) {
            tuiAdView.loadAd("" + AdCodeUtils.adSlotIdC);
        }
    }


    /**
     * The feed ad is kept hidden while the app's network-flow window is showing; the presenter is
     * created once and reused on later calls.
     */
    private void loadFeedAd(View rootView) {
        if (this.rootView == null) {
            return;
        }
        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        if (feedAdLoader == null) {
            feedAdLoader = new FeedAdPresenter(activity, AdCodeUtils.getGuessAdCode());
        }
        feedAdLoader.showFeedAd(adContainer, activity, "猜成语");

    }

    /**
     * Only an exhausted count is acted on here: lastChance is cleared and the rows are emptied;
     * otherwise the count is left to showQuestion.
     */
    public void showPage(GIPageBean bean) {
        stopRefresh();
        if (bean == null) {
            return;
        }

        int count = NumberUtils.parseIntOrHex(bean.getDay_draws_num(), 0) - NumberUtils.parseIntOrHex(bean.getUser_draws_num(), 0);
        if (count <= 0) {
            lastChance = false;
            updateTodayNum(count);
        }

        bannerAds = bean.getImgH5Ad();
    }

    /**
     * The callback gets the question that was answered and whether this was the last draw, both
     * taken from the last showQuestion call.
     */
    public void onAnswerResult(GIAnswerBean answer) {
        if (answerCallback != null) {
            answerCallback.onResult(question, answer, lastChance);
        }
    }

    /**
     * Only the first banner ad info is shown; a null or empty list hides the ad view.
     */
    @Override
    public void onSuccess(List<BannerAdInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }
        bannerAdInfo = infos.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the ad in WebViewActivity with its view time, claimed flag and
                // the guess-idiom gold position, tells the callback which task started, then
                // reloads page ads after 1000 ms so the next ad can appear.
                String url = bannerAdInfo.getUrl();
                Intent intent = new Intent(activity, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putString("Title", bannerAdInfo.getTitle());
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_GUESS_IDIOM);
                intent.putExtras(bundle);
                if (activity != null) {
                    activity.startActivity(intent);
                }

                if (answerCallback != null) {
                    answerCallback.onTaskStarted(bannerAdInfo.getTask_id());
                }

                ThreadUtils.runDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        loadPageAd();
                    }
                }, 1000);
            }
        });
    }

    public void onInvisible() {
        visible = false;
        LogUtils.logError(TAG, "onInvisible");
    }

    /**
     * Becoming visible reloads both the feed ad and the promo ad.
     */
    public void onVisible() {
        visible = true;
        LogUtils.logError(TAG, "onVisible");
        loadFeedAd(rootView);
        loadTuiAd();
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The animation is detached and cancelled and the references are cleared so the view can be
     * released.
     */
    public void onDestroyView() {
        if (questionDotView != null) {
            questionDotView.clearAnimation();
            questionDotView = null;
        }

        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }

    }

    //停止下拉刷新的动画
    public void stopRefresh() {
        // Null check allows this to be called before onCreateView has bound the views.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Returns the leftmost question tile with empty text, or null when every tile is filled.
     */
    private TextView findEmptyAnswer() {
        TextView emptyTv = null;
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView view = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(view.getText())) {
                emptyTv = view;
                break;
            }
        }

        return emptyTv;
    }
}

/*
 * Runs an idiom fill-in puzzle screen: AnswerPresenter loads a page, and setPageData spreads it
 * over a 6x6 grid of characters with blanks, a key list of candidate characters and a row of pass
 * markers. Tapping a key writes its character into the selected blank. checkIdiomsComplete then
 * marks finished idioms and, once every idiom with a blank is complete, submits after 500 ms;
 * handleAnswerResult either reloads or opens the red packet dialog. The grid, the key list and
 * idiomItems share state: a grid cell sits at the list index equal to its id, and a used key
 * stores the id of the cell it fills. Two CountDownTimers run beside this, one counting down to
 * the next red packet and one refreshing the feed ad every 12 s. EventBus events resume the flow
 * after a reward video ends.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.binioter.guideview.GuideBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AnswerIdiomAnswerBean;
import com.garrilix.wifi.bean.AnswerIdiomItemBean;
import com.garrilix.wifi.bean.AnswerIdiomPageBean;
import com.garrilix.wifi.bean.AnswerIdiomQuestionBean;
import com.garrilix.wifi.bean.AnswerIdiomRedItemBean;
import com.garrilix.wifi.bean.AnswerKeyBean;
import com.garrilix.wifi.bean.AnswerKingRedBean;
import com.garrilix.wifi.bean.EventShowCp;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.luckly.view.GridSpacingItemDecoration;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 疯狂答题 - 答题页
 */
public class AnswerIdiomFragment extends BaseFragment implements View.OnClickListener {

    private FragmentActivity activity;
    private final String TAG = "AnswerIdiomFragment";
    private PullRefreshLayout refreshLayout;

    private FrameLayout adContainer;
    private TextView playNumTitleTv;
    private TextView openRedTv;
    private RecyclerView idiomRv;

    private TextView playNumNonTv;
    private TextView playNumBtnTv;

    private RecyclerView passRedRv;
    private RecyclerView idiomKeyRv;

    private CountDownTimer countDownTimer;//小步红包倒计时
    private CountDownTimer adTimer;//信息流广告刷新计时器
    /**
     * Seconds left until the red packet button may be opened. It drops by one on each tick and is
     * copied into pageBean, so onClick reads the live value.
     */
    private int countDownSeconds;
    /**
     * Guards startCountDown so that repeated page loads with the same server time do not restart a
     * timer that is already running.
     */
    private boolean countDownRunning;
    /**
     * Same guard for the feed ad timer, which is started from several places: lazy load, dialog
     * close, reward confirm and EventShowCp.
     */
    private boolean adTimerRunning;

    private AnswerPresenter presenter;

    private BaseListAdapter<AnswerIdiomRedItemBean> redAdapter;
    private BaseListAdapter<AnswerIdiomItemBean.GridsBean> gridAdapter;

    private List<AnswerIdiomItemBean> idiomItems;
    /**
     * Always 36 slots once initGrid has run, indexed by cell id. Slots the current question does
     * not use hold beans whose id is -1, and the adapter collapses those.
     */
    private List<AnswerIdiomItemBean.GridsBean> gridBeans;
    /**
     * One entry per candidate character. A key's id is the grid cell id it was placed into, or -1
     * while it is free, which is how cleared cells give their key back.
     */
    private List<AnswerKeyBean> answerKeys;
    private BaseListAdapter<AnswerKeyBean> keyAdapter;
    private NestedScrollView scrollView;
    private ScaleAnimation scaleAnim;
    private Animation alphaAnim;
    /**
     * Last successful page. Its getXiao_next_time value is kept current by the countdown and
     * checked when the red packet button is tapped.
     */
    private AnswerIdiomPageBean pageBean;
    private FeedAdPresenter adHelper;
    private RandomRedPackDialog redPacketDialog;
    private GoldDialogFragment rewardDialog;
    /**
     * Flag handed to presenter.loadKingRed once the red packet reward video reports completion. It
     * is true when the dialog came from a finished answer and false when it came from the button.
     */
    private boolean redPacketPending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. The two @Subscribe handlers receive
        // events for the fragment's whole lifetime, even while its view is hidden.
        EventBus.getDefault().register(this);
        title = "猜成语赚钱快";
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_answer_idiom, container, false);
        presenter = new AnswerPresenter(activity, this);
        initViews(rootView);
        // Views must be bound and initGrid must have filled gridBeans before the first result
        // arrives, because setQuestion returns early on an empty grid list.
        loadData();

        return rootView;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both timers are cancelled so that their ticks cannot reach views or pageBean after the
        // fragment is gone.
        stopCountDown();
        stopAdRefresh();
        super.onDestroy();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (idiomKeyRv != null) {
            // Posted so that the guide measures the key list after layout. The guide highlights
            // that view's bounds.
            idiomKeyRv.post(() -> showGuide());
        }
        // Ad refresh runs only while the page is visible; onInvisible stops it again.
        startAdRefresh();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        stopAdRefresh();
    }

    private void initViews(View rootView) {
        adContainer = rootView.findViewById(R.id.adContainer);
        passRedRv = rootView.findViewById(R.id.passRedRv);
        playNumTitleTv = rootView.findViewById(R.id.playNumTitleTv);
        FrameLayout questionLay = rootView.findViewById(R.id.questionLay);
        idiomRv = rootView.findViewById(R.id.idiomRv);
        openRedTv = rootView.findViewById(R.id.openRedTv);
        idiomKeyRv = rootView.findViewById(R.id.idiomKeyRv);
        playNumNonTv = rootView.findViewById(R.id.playNumNonTv);
        playNumBtnTv = rootView.findViewById(R.id.playNumBtnTv);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        scrollView = rootView.findViewById(R.id.scrollView);

        // Six columns times six rows gives the 36 cells that initGrid allocates, so each cell's id
        // maps straight to its grid position.
        idiomRv.setLayoutManager(new XGridLayoutManager(activity, 6));
        passRedRv.setLayoutManager(new XGridLayoutManager(activity, 10));
        idiomKeyRv.setLayoutManager(new XGridLayoutManager(activity, 6));

        int spacingPx = DensityUtils.dp2px(activity, 8.0f);
        idiomRv.addItemDecoration(new GridSpacingItemDecoration(6, spacingPx, spacingPx, true));//此处设置间距的

        openRedTv.setOnClickListener(this);
        playNumBtnTv.setOnClickListener(this);
        // A pull-to-refresh reloads the whole page. setPageData or onRequestError then stops the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> loadData());

        // Builds the empty 36-cell grid before any data arrives, so that setQuestion has slots to
        // place cells into.
        initGrid();
    }

    private void loadData() {
        if (presenter != null) {
            presenter.loadIdiomPage();
        }
    }

    public void setPageData(AnswerIdiomPageBean data) {
        // Results can arrive after the fragment has been detached or before its views exist, so
        // both cases are dropped quietly.
        if (!isFragmentAlive()) {
            return;
        }
        if (playNumTitleTv == null
                || openRedTv == null
                || playNumBtnTv == null
                || idiomRv == null
                || idiomKeyRv == null
                || playNumNonTv == null) {
            return;
        }
        // The spinner is stopped before the data check, so a failed load does not leave it
        // spinning.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (data == null || data.getQuestion() == null) {
            ToastUtils.showShort("获取题目失败！");
            return;
        }
        pageBean = data;
        // Negative counts are clamped to 0. The title then shows "0" and the branch below shows
        // the out-of-plays state.
        if (data.getRed_num() <= 0) {
            data.setRed_num(0);
        }
        playNumTitleTv.setText("剩余次数:" + data.getRed_num() + "次");
        if (data.isHideMiniRed()) {
            openRedTv.setVisibility(View.GONE);
        } else {
            openRedTv.setVisibility(View.VISIBLE);
            int nextTime = data.getXiao_next_time();
            if (nextTime > 0) {
                // A new server time restarts the countdown. An equal time leaves the running timer
                // alone; for example, with 40 s running and the server sending 40, nothing
                // changes, while a value of 55 restarts it from 55.
                if (nextTime != countDownSeconds) {
                    countDownRunning = false;
                }
                startCountDown(nextTime);
            }
        }

        setRedList(data.getRed_list());

        // With plays left, the puzzle and keys are shown. Otherwise they are made INVISIBLE rather
        // than GONE, which keeps the layout height, and the play button appears only when the
        // server sent text for it.
        if (data.getRed_num() > 0) {
            playNumBtnTv.setVisibility(View.GONE);
            playNumNonTv.setVisibility(View.GONE);
            idiomRv.setVisibility(View.VISIBLE);
            idiomKeyRv.setVisibility(View.VISIBLE);

            AnswerIdiomQuestionBean question = data.getQuestion();
            if (question != null) {
                setQuestion(question);
                showAnswerKeys(question);
            }
        } else {
            playNumNonTv.setVisibility(View.VISIBLE);
            idiomRv.setVisibility(View.INVISIBLE);
            idiomKeyRv.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(data.getPlay_num_text())) {
                playNumBtnTv.setVisibility(View.GONE);
            } else {
                playNumBtnTv.setVisibility(View.VISIBLE);
                playNumBtnTv.setText(data.getPlay_num_text());
            }
        }
    }

    private void setQuestion(AnswerIdiomQuestionBean item) {
        // Kept so that key taps and completion checks can walk each idiom's own cells, which are
        // the same objects placed into gridBeans below.
        idiomItems = item.getIdiom();
        if (idiomItems == null
                || idiomItems.isEmpty()
                || gridBeans == null
                || gridBeans.isEmpty()) {
            return;
        }

        //先将所有格子重置为空不显示
        for (AnswerIdiomItemBean.GridsBean gridsBean : gridBeans) {
            if (gridsBean != null) {
                gridsBean.resetBean();
            }
        }
        // An idiom whose cell list and character list differ in length is skipped entirely,
        // because characters are matched to cells by position.
        for (AnswerIdiomItemBean idiom : idiomItems) {
            if (idiom == null) {
                continue;
            }
            List<String> chars = idiom.getChars();
            List<AnswerIdiomItemBean.GridsBean> grids = idiom.getGrids();
            if (grids == null
                    || grids.isEmpty()
                    || chars == null) {
                continue;
            }
            if (grids.size() != chars.size()) {
                continue;
            }
            for (int i = 0, len = grids.size(); i < len; i++) {
                AnswerIdiomItemBean.GridsBean bean = grids.get(i);
                if (bean == null) {
                    continue;
                }
                // A blank cell starts with empty text and keeps its character as the right key.
                // For example, chars ["A","B","C","D"] with cell 2 blank give cells showing A, B,
                // "", D, and cell 2 expects C.
                bean.setIdiom(bean.isSpace() ? "" : chars.get(i));
                if (bean.isSpace()) {
                    //设置正确答案
                    bean.setRightKey(chars.get(i));
                    //标记存在空位
                    idiom.setHasSpace(true);
                }
                //初始化到 gridBeans
                gridBeans.set(bean.getId(), bean);
            }
        }
        //默认选中一个空位
        for (AnswerIdiomItemBean.GridsBean bean : gridBeans) {
            if (bean != null && bean.isSpace()) {
                bean.setSelect(true);
                break;
            }
        }
        // Rebinds the adapter so that the grid redraws from the refilled list.
        initGrid();
    }

    private void initGrid() {
        // Placeholders are created only once. Later questions overwrite slots by id rather than
        // rebuilding the list.
        if (gridBeans == null) {
            gridBeans = new ArrayList<>();
            for (int i = 0; i < 36; i++) {
                gridBeans.add(new AnswerIdiomItemBean.GridsBean(-1));
            }
        }
        if (alphaAnim == null) {
            alphaAnim = new AlphaAnimation(1.0f, 0.0f);//透明动画
            alphaAnim.setDuration(1600);
        }
        if (scaleAnim == null) {
            scaleAnim = new ScaleAnimation(1.0f, 1.13f, 1.0f, 1.13f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(500);
        }
        // The single shared fade animation is reset before rebinding, so that a wrong-answer fade
        // can start again from full opacity.
        alphaAnim.reset();
        if (gridAdapter == null) {
            gridAdapter = new BaseListAdapter<AnswerIdiomItemBean.GridsBean>(activity, R.layout.item_answer_idiom) {
                @Override
                public void convert(ViewHolder holder, AnswerIdiomItemBean.GridsBean bean, int position) {
                    if (holder == null
                            || bean == null
                            || alphaAnim == null
                            || activity == null) {
                        return;
                    }
                    View itemView = holder.getItemView();
                    // A slot shows only when its bean's id equals its position. Placeholders with
                    // id -1 get zero size and GONE, which leaves holes in the 6x6 layout.
                    if (bean.getId() == position) {
                        setItemVisible(true, itemView);
                    } else {
                        setItemVisible(false, itemView);
                        return;
                    }

                    FrameLayout idiomLay = holder.findViewById(R.id.idiomLay);
                    TextView idiomTv = holder.findViewById(R.id.idiomTv);
                    idiomTv.setText(bean.getIdiom());
                    // The first branch that matches decides the style: completed cells take
                    // priority, then wrong fills, then the selected blank, then the default look.
                    if (bean.isComplete()) {//已完成
                        idiomTv.setTextColor(activity.getColor(R.color.textColor33));
                        idiomLay.setBackgroundResource(R.mipmap.answer_idiom_item_bg_complete);
                        idiomLay.startAnimation(scaleAnim);//完成放大动画
                    } else if (bean.isSpace()//未完成，有填写答案、选择答案不对，播放答案不对的透明动画，同时影藏文字
                            && !TextUtils.isEmpty(bean.getIdiom())
                            && !TextUtils.equals(bean.getIdiom(), bean.getRightKey())) {//答案不对加透明动画
                        idiomTv.setTextColor(Color.parseColor("#E34C34"));
                        idiomLay.setBackgroundResource(R.mipmap.answer_idiom_item_bg_select);
                        idiomTv.startAnimation(alphaAnim);
                        // When the 1600 ms fade ends, the item's click is fired. That runs
                        // onItemClick on a filled blank, which clears the wrong character and
                        // returns its key to the key list.
                        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {//动画结束后，置空选中的格子
                                if (isFragmentAlive()) {
                                    if (itemView != null) {
                                        itemView.performClick();//选中这个空并清空已填的字
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else if (bean.isSpace() && bean.isSelect()) {//设置为选中状态
                        idiomTv.setTextColor(activity.getColor(R.color.textColor33));
                        idiomLay.setBackgroundResource(R.mipmap.answer_idiom_item_bg_select);
                    } else {//默认状态
                        idiomTv.setTextColor(activity.getColor(R.color.textColor33));
                        idiomLay.setBackgroundResource(R.mipmap.answer_idiom_item_bg_def);
                    }
                }

                public void setItemVisible(boolean visible, View itemView) {
                    // The cast assumes RecyclerView layout params, which RecyclerView items always
                    // carry. Zeroing the size makes hidden cells take no space.
                    ViewGroup.MarginLayoutParams itemParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    if (visible) {
                        itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        itemParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        itemView.setVisibility(View.VISIBLE);
                    } else {
                        itemView.setVisibility(View.GONE);
                        itemParams.height = 0;
                        itemParams.width = 0;
                    }
                    itemView.setLayoutParams(itemParams);
                }
            };
        }
        // The adapter and click listener are attached again on each call. The listener reads
        // gridBeans at click time, so it sees the current question.
        idiomRv.setAdapter(gridAdapter);
        gridAdapter.setData(gridBeans);
        // Taps on completed cells or non-blank cells are ignored, so only open blanks can be
        // selected or cleared.
        gridAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
                if (gridBeans == null
                        || gridBeans.size() <= position
                        || position < 0) {
                    return;
                }
                AnswerIdiomItemBean.GridsBean gridsBean = gridBeans.get(position);
                if (gridsBean == null
                        || gridsBean.isComplete()
                        || !gridsBean.isSpace()) {
                    return;
                }
                // An empty blank just becomes the selection. A filled one is also selected but
                // first emptied, and its text is pushed to idiomItems so that completion checks
                // see the change.
                if (TextUtils.isEmpty(gridsBean.getIdiom())) {//没有值，进入编辑模式
                    selectGrid(gridsBean.getId());
                    gridAdapter.notifyDataSetChanged();
                } else {//清空已有值
                    selectGrid(gridsBean.getId());
                    gridsBean.setIdiom("");
                    gridAdapter.notifyDataSetChanged();
                    syncGridToItems(gridsBean);

                    //恢复key的值
                    if (answerKeys == null || answerKeys.isEmpty()) {
                        return;
                    }
                    // Finds the key that was used for this cell by its stored cell id, shows it
                    // again and frees it with id -1.
                    for (AnswerKeyBean key : answerKeys) {
                        if (key.getId() == gridsBean.getId()) {
                            key.setHide(false);
                            key.setId(-1);
                            break;
                        }
                    }
                    if (keyAdapter != null) {
                        keyAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void stopCountDown() {
        countDownRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(int countDownTime) {
        // A running countdown is never replaced here. setPageData clears the flag first when the
        // server time has changed.
        if (countDownRunning) {
            return;
        }
        stopCountDown();

        countDownRunning = true;
        countDownSeconds = countDownTime;
        // Counts down the whole span with one tick per second. The seconds are multiplied as an
        // int before widening to the long parameter.
        countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Each tick writes the remaining seconds back into pageBean, so the tap check in
                // onClick and later reloads see the same value.
                countDownSeconds--;
                if (pageBean != null) {
                    pageBean.setXiao_next_time(countDownSeconds);
                }
            }

            @Override
            public void onFinish() {
                // At the end the stored time becomes 0, which lets onClick open the red packet
                // dialog.
                if (pageBean != null) {
                    pageBean.setXiao_next_time(0);
                }
                stopCountDown();
            }
        };
        countDownTimer.start();
    }

    private void setRedList(List<AnswerIdiomRedItemBean> data) {
        if (data == null
                || data.isEmpty()) {
            passRedRv.setVisibility(View.GONE);
            return;
        }
        // pageBean must already be set. setPageData assigns it before calling here, and
        // handleAnswerResult checks it for null first.
        int currentQuestionNum = pageBean.getQuestion_num();
        for (AnswerIdiomRedItemBean bean : data) {
            // Exactly the markers whose question number equals the current question are
            // highlighted. If none match, none are highlighted.
            bean.setSelect(currentQuestionNum == bean.getQuestion_num());
        }

        if (redAdapter == null) {
            redAdapter = new BaseListAdapter<AnswerIdiomRedItemBean>(activity, R.layout.item_answer_idiom_red) {
                @Override
                public void convert(ViewHolder holder, AnswerIdiomRedItemBean bean, int position) {
                    TextView passNumTv = holder.findViewById(R.id.passNumTv);
                    ImageView redIconIv = holder.findViewById(R.id.redIconIv);
                    FrameLayout itemLay = holder.findViewById(R.id.itemLay);

                    itemLay.setBackgroundResource(bean.isSelect() ? R.mipmap.answer_idiom_redpacket_select : R.mipmap.answer_idiom_redpacket_normal);
                    // A marker with status 1 shows the red packet icon. Any other status shows its
                    // question number followed by a line break and the level label.
                    if (bean.getStatus() == 1) {
                        passNumTv.setVisibility(View.GONE);
                        redIconIv.setVisibility(View.VISIBLE);
                    } else {
                        passNumTv.setVisibility(View.VISIBLE);
                        redIconIv.setVisibility(View.GONE);
                        passNumTv.setText("" + bean.getQuestion_num() + "\n关");
                    }
                }
            };
        }

        passRedRv.setAdapter(redAdapter);
        redAdapter.setData(data);
    }

    private void showGuide() {
        if (!isFragmentAlive()) {
            return;
        }

        if (idiomKeyRv == null) {
            return;
        }
        // The guide shows at most once. The stored flag is set on show, on dismiss and in
        // finishGuide.
        boolean showGuide = Hawk.get("KEY_ANSWER_IDIOM_GUIDE", false);
        if (showGuide) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(idiomKeyRv);
        builder.setAlpha(180);
        builder.setHighTargetCorner(20);
        builder.setHighTargetPaddingLeft(35);
        builder.setHighTargetPaddingRight(35);
        builder.setHighTargetPaddingTop(25);
        builder.setHighTargetPaddingBottom(25);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                Hawk.put("KEY_ANSWER_IDIOM_GUIDE", true);
            }

            @Override
            public void onShown() {
                Hawk.put("KEY_ANSWER_IDIOM_GUIDE", true);
            }

            @Override
            public void onOutsideClick() {

            }

            @Override
            public void onHighClick() {

            }
        });
        builder.addComponent(new IdiomGuideLayer());
        com.binioter.guideview.Guide guide = builder.createGuide();

        // The guide appears only when the scroll view exists. It scrolls to the bottom first and
        // waits 200 ms, so that the highlighted key list is on screen when the overlay measures
        // it.
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            //等待滚动到底部后，再显示
            scrollView.postDelayed(() -> {
                finishGuide(guide);
            }, 200);
        }
    }

    private void finishGuide(com.binioter.guideview.Guide guide) {
        // The flag is stored before showing, so a guide that fails to display is still not offered
        // again.
        Hawk.put("KEY_ANSWER_IDIOM_GUIDE", true);
        guide.show(activity);
    }

    private void showAnswerKeys(AnswerIdiomQuestionBean question) {
        if (question == null) {
            return;
        }
        List<String> answer_str = question.getAnswer_str();
        if (idiomKeyRv == null || answer_str == null) {
            return;
        }
        // The key list is cleared and rebuilt on every question, so keys used on the previous
        // question all return as free keys with id -1.
        if (answerKeys == null) {
            answerKeys = new ArrayList<>();
        }
        //先转为key数据
        answerKeys.clear();
        for (String key : answer_str) {
            answerKeys.add(new AnswerKeyBean(key));
        }

        if (keyAdapter == null) {
            keyAdapter = new BaseListAdapter<AnswerKeyBean>(activity, R.layout.item_answer_idiom_key) {
                @Override
                public void convert(ViewHolder holder, AnswerKeyBean bean, int position) {
                    holder.setText(R.id.idiomKeyTv, bean.getAnswer_str());
                    if (bean.isComplete()) {
                        holder.getItemView().setEnabled(false);
                        holder.setVisible(R.id.idiomKeyTv, false);
                    } else {
                        holder.setVisible(R.id.idiomKeyTv, !bean.isHide());
                    }
                }
            };
        }
        idiomKeyRv.setAdapter(keyAdapter);
        keyAdapter.setData(answerKeys);
        // The click listener is set again on each call, and it reads answerKeys when the click
        // happens.
        keyAdapter.setOnItemClickListener((holder, itemView, position) -> onKeyClick(holder, itemView, position));
    }

    private void onKeyClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        // Out-of-range positions are ignored, as is any tap that AppStateUtils.canClickKey
        // rejects.
        if (!AppStateUtils.canClickKey()
                || position < 0
                || answerKeys == null
                || answerKeys.size() <= position) {
            return;
        }
        AnswerKeyBean key = answerKeys.get(position);
        if (key.isHide()) {
            return;
        }
        if (gridBeans == null || gridBeans.isEmpty()) {
            return;
        }
        //格子里的
        AnswerIdiomItemBean.GridsBean selected = null;
        // The key goes into the first selected cell in id order. With no selection, for example
        // after every blank is complete, the tap does nothing.
        for (AnswerIdiomItemBean.GridsBean bean : gridBeans) {
            if (bean == null) {
                continue;
            }
            if (bean.isSelect()) {
                selected = bean;
                break;
            }
        }
        if (selected == null) {
            return;
        }
        // Overwriting a filled cell first returns its old key. For example, if cell 12 shows a
        // character from key 3 (whose id is 12), tapping key 5 unhides key 3 and resets its id to
        // -1, then writes key 5's character and stores 12 in key 5.
        if (!TextUtils.isEmpty(selected.getIdiom())) {//有值
            //恢复列表的值
            if (answerKeys == null || answerKeys.isEmpty()) {
                return;
            }
            for (AnswerKeyBean bean : answerKeys) {
                if (bean == null) {
                    continue;
                }
                if (bean.getId() == selected.getId()) {
                    bean.setHide(false);
                    bean.setId(-1);
                    break;
                }
            }
            keyAdapter.notifyDataSetChanged();
        }
        // The selection stays on this cell, so further taps replace its character rather than
        // moving on to the next blank.
        selected.setIdiom(key.getAnswer_str());
        if (gridAdapter != null) {
            gridAdapter.notifyItemChanged(selected.getId());//更新状态
        }

        // A hidden key with the cell id recorded can later be returned by clearing the cell in
        // onItemClick.
        key.setHide(true);
        key.setId(selected.getId());
        keyAdapter.notifyItemChanged(position);//同步key列表的值

        // Must run before the completion check, which reads the idiomItems copies of each cell.
        syncGridToItems(selected);

        // Checks every idiom after each placement, so one key can complete two crossing idioms at
        // once.
        checkIdiomsComplete();
    }

    private void checkIdiomsComplete() {
        if (idiomItems == null
                || idiomItems.isEmpty()) {
            return;
        }
        for (AnswerIdiomItemBean item : idiomItems) {
            List<AnswerIdiomItemBean.GridsBean> grids = item == null ? null : item.getGrids();
            if (grids == null) {
                continue;
            }
            // An idiom is right only when every blank holds its right key. The loop stops at the
            // first blank that is wrong or empty. For example, cells [blank "C" expecting "C",
            // plain, blank empty] give true, then false, so the idiom stays incomplete. An idiom
            // with no blanks also ends false.
            boolean right = false;
            for (AnswerIdiomItemBean.GridsBean bean : grids) {
                if (bean == null) {
                    continue;
                }
                if (bean.isSpace()) {
                    if (!TextUtils.isEmpty(bean.getIdiom())
                            && TextUtils.equals(bean.getIdiom(), bean.getRightKey())) {
                        right = true;
                    } else {
                        right = false;
                    }
                    if (!right) {//空格填的值不对，结束循环
                        break;
                    }
                }
            }
            // The complete flag is recomputed on each check, so a cell cleared later turns a
            // completed idiom back to incomplete.
            item.setComplete(right);

            if (right) {//如果已完成，更新格子的显示状态
                if (gridBeans == null || gridBeans.isEmpty()) {
                    continue;
                }
                // Marks the gridBeans entries with this idiom's ids as complete. This covers the
                // case where another idiom's object sits in that slot.
                for (AnswerIdiomItemBean.GridsBean item1 : gridBeans) {
                    for (AnswerIdiomItemBean.GridsBean bean : grids) {
                        if (bean.getId() == item1.getId()) {
                            item1.setComplete(true);
                        }
                    }
                }

                //已完成的格子取消选择
                for (AnswerIdiomItemBean.GridsBean item1 : gridBeans) {
                    if (item1.isComplete()) {
                        item1.setSelect(false);
                    }
                    if (item1.isSpace()
                            && TextUtils.isEmpty(item1.getIdiom())) {
                        item1.setSelect(true);
                        break;
                    }
                }
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
        // Idioms without blanks are ignored, because they can never be marked complete.
        boolean allResultSuccess = true;
        for (AnswerIdiomItemBean item1 : idiomItems) {
            if (item1 != null && item1.isHasSpace() && !item1.isComplete()) {
                allResultSuccess = false;
                break;
            }
        }
        // The 500 ms delay lets the completion animation show before submitting. The alive check
        // drops the submit if the page closed in the meantime.
        if (allResultSuccess) {//都完成了提交
            HandlerUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isFragmentAlive()) {
                        requestAnswer(0);
                    }
                }
            }, 500L);
        }
    }

    private void requestAnswer(int index) {
        if (pageBean == null) {
            return;
        }
        AnswerIdiomQuestionBean question = pageBean.getQuestion();
        if (presenter != null && question != null) {
            // The index is sent as a string, and checkIdiomsComplete always passes 0.
            presenter.loadIdiomAnswer(question.getQuestion_num(), index + "");
        }
    }

    private void selectGrid(int id) {
        for (AnswerIdiomItemBean.GridsBean itemsBean : gridBeans) {
            if (itemsBean == null) {
                continue;
            }
            // Exactly one cell ends up selected when the id exists. An id that matches nothing
            // clears every selection.
            itemsBean.setSelect(itemsBean.getId() == id);
        }
    }

    private void syncGridToItems(AnswerIdiomItemBean.GridsBean selected) {
        if (idiomItems == null || idiomItems.isEmpty()) {
            return;
        }
        // Every idiom cell with the same id gets the new text. This keeps separate objects that
        // share an id, such as crossing idioms, in step for checkIdiomsComplete.
        for (AnswerIdiomItemBean item : idiomItems) {
            List<AnswerIdiomItemBean.GridsBean> grids = item == null ? null : item.getGrids();
            if (grids == null) {
                continue;
            }
            for (AnswerIdiomItemBean.GridsBean bean : grids) {
                if (bean == null) {
                    continue;
                }
                if (bean.getId() == selected.getId()) {
                    bean.setIdiom(selected.getIdiom());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.openRedTv) {//心愿红包
            if (pageBean == null) {
                return;
            }
            // The countdown keeps this value current, so the dialog opens only once it has reached
            // 0. A tap before then shows the wait message.
            int nextTime = pageBean.getXiao_next_time();
            if (nextTime <= 0) {
                showRedPacket(false);
            } else {
                ToastUtils.showShort("未到吉时，请稍后再试");
            }
        } else if (id == R.id.playNumBtnTv) {//“去赚次数”，去激励视频页
            // The reward video reports back through onContinueEvent, which then asks the presenter
            // to grant extra plays.
            showRewardAd(GoldEvent.POSITION_ANSWER_IDIOM_PLAY_NUM);
        }
    }

    /**
     * The flag is stored here and later passed to loadKingRed when the red packet reward video
     * finishes. Feed ad refresh pauses while the dialog is open.
     */
    private void showRedPacket(boolean show) {
        // Nothing happens when AppStateUtils.canShowRedPacket refuses. A dialog that is already
        // showing is not shown again, but it still gets a new listener.
        if (!AppStateUtils.canShowRedPacket()) {
            return;
        }
        if (redPacketDialog == null) {
            redPacketDialog = RandomRedPackDialog.newInstance();
        }
        if (!redPacketDialog.isShowing()) {
            // The pending flag and the ad pause are set only when the dialog is actually opened,
            // so a repeat call keeps the first call's flag.
            redPacketPending = show;
            stopAdRefresh();
            redPacketDialog.show(getChildFragmentManager(), TAG);
        }
        redPacketDialog.setListener(new RandomRedPackDialog.OnRedPackActionListener() {
            @Override
            public void onClose() {//关闭
                // Closes alternate by way of the stored flag. The first close stores 1 and resumes
                // the feed ad; the next close shows a random ad and stores 0. In that branch the
                // feed refresh is not restarted here. Opening the packet also resets the flag to
                // 0.
                if (Hawk.get("KEY_RED_PACKET_DIALING_CLOSE", 0) == 1) {
                    showRandomAd();
                    Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 0);
                } else {
                    // The full-screen video instance is created on this close, so that it already
                    // exists when the next close calls showRandomAd.
                    FullScreenVideoPresenter.getInstance(activity);//初始化全屏视频实例
                    Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 1);
                    startAdRefresh();
                }
                loadData();
            }

            @Override
            public void onOpen() {//拆红包
                // The reward video result comes back as a TaskContinueEvent, and loadKingRed is
                // called with redPacketPending.
                Hawk.put("KEY_RED_PACKET_DIALING_CLOSE", 0);
                showRewardAd(GoldEvent.POSITION_ANSWER_IDIOM_RED_PACKET);
            }
        });
    }

    private void showRewardAd(int position) {
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        presenter.setPosition(position, "", "");
        presenter.setRewardCallback(null);
        presenter.showRewardVideo(5000, activity, false);
    }

    private void showRandomAd() {
        // Math.random returns values in [0, 1), so roughly a third of calls show the full-screen
        // video and the rest show the interaction ad.
        double random = Math.random();
        if (random >= 0.00 && random <= 0.33) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1048);
        } else {
            InteractionAdPresenter.getInstance(activity).showAd(activity, 1010);
        }
    }

    public void showRewardDialog(String type, String amount) {
        if (!AppStateUtils.canShowGoldDialog()) {
            return;
        }
        if (rewardDialog == null) {
            rewardDialog = GoldDialogFragment.newInstance();
        }
        if (!rewardDialog.isShowing()) {
            // The red packet countdown stops while the reward dialog is up. The reload after
            // confirming restarts it from the server's value.
            stopCountDown();
            rewardDialog.showWithData(getChildFragmentManager(), TAG, amount,
                    RefreshHomeEvent.POSITION_HOME_OTHER,
                    "疯狂答题王弹窗",
                    type);
        }
        // The callback is replaced on each call, so only the latest reward's confirm triggers the
        // reload.
        rewardDialog.setConfirmCallback(() -> {
            reloadAfterReward();
        });
    }

    private void reloadAfterReward() {
        startAdRefresh();
        // The page reloads 300 ms after confirming, and the feed ad refresh resumes at once.
        HandlerUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                loadData();
            }
        }, 300L);
    }

    public void handleAnswerResult(AnswerIdiomAnswerBean result) {
        if (result == null) {
            return;
        }
        if (!isFragmentAlive()) {
            return;
        }
        AnswerIdiomAnswerBean r = result;

        // The pass markers update only when the answer carries a non-empty list. An empty list
        // leaves the current markers in place.
        if (pageBean != null && r.getRed_list() != null && !r.getRed_list().isEmpty()) {
            pageBean.setRed_list(r.getRed_list());
            setRedList(r.getRed_list());
        }
        // Zero or negative counts leave the title unchanged. The reload or red packet flow that
        // follows brings the page up to date.
        if (r.getRed_num() > 0) {
            if (playNumTitleTv != null) {
                playNumTitleTv.setText("剩余次数:" + r.getRed_num() + "次");
                if (pageBean != null) {
                    pageBean.setRed_num(r.getRed_num());
                }
            }
        }

        // A red packet answer opens the dialog with the pending flag true. Otherwise the next
        // question loads straight away.
        if (r.isRed_status()) {//拥有小步心愿的红包
            showRedPacket(true);
        } else {
            loadData();
        }
    }

    public void onRequestError(int requestCode, String message) {
        if (!isFragmentAlive()) {
            return;
        }
        // Stops the pull-to-refresh spinner so that a failed request does not leave it spinning.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtils.showShort(message);
    }

    public void onKingRedEvent(AnswerKingRedBean event) {
        if (event == null
                || !isFragmentAlive()) {
            return;
        }
        // Shows the reward dialog with the event's text and gold amount.
        showRewardDialog(event.getView_txt(), event.getGold());
    }

    public void onRefreshEvent() {
        if (!isFragmentAlive()) {
            return;
        }
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowCp(EventShowCp event) {
        // The event is ignored while the page is hidden, so the ad refresh is not restarted behind
        // another page.
        if (isHiddenPage() || event == null) {
            return;
        }
        if (event.isShow()) {
            stopAdRefresh();
        } else {
            startAdRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only events whose type is 5000 are handled, the same value this class passes to
        // showRewardVideo. The position then picks which reward flow continues.
        if (event == null
                || event.getType() != 5000) {
            return;
        }
        // Both branches re-check that the fragment is alive, because the video may end after the
        // page has gone.
        if (event.getPosition() == GoldEvent.POSITION_ANSWER_IDIOM_RED_PACKET) {//拆开小步的心愿红包
            if (isFragmentAlive()) {
                if (presenter != null) {
                    presenter.loadKingRed(redPacketPending);
                }
            }
        } else if (event.getPosition() == GoldEvent.POSITION_ANSWER_IDIOM_PLAY_NUM) {//增加答题次数
            if (isFragmentAlive()) {
                if (presenter != null) {
                    presenter.submitAnswer();
                }
            }
        }
    }

    private void loadFeedAd() {
        if (adContainer == null) {
            return;
        }
        // While the network-flow window flag is set, the ad slot is hidden and no ad is requested
        // on this tick.
        if (AppApplication.netFlowWindowVisible) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            // The helper is created once and reused, so each tick refreshes the same container.
            if (adHelper == null) {
                adHelper = new FeedAdPresenter(activity, AdCodeUtils.getVideoAdCode());
            }
            adHelper.showFeedAd(adContainer, activity, "猜成语赚钱多");
        }
    }

    private void startAdRefresh() {
        if (adTimerRunning) {
            return;
        }
        stopAdRefresh();
        adTimerRunning = true;
        //信息流广告，需要手动刷新
        adTimer = new CountDownTimer(Integer.MAX_VALUE, 12000) {
            @Override
            public void onTick(long l) {
                if (isFragmentAlive()) {
                    LogUtils.logDebug(TAG, "---刷新信息流广告---");
                    loadFeedAd();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        adTimer.start();
    }

    private void stopAdRefresh() {
        adTimerRunning = false;
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        // Hides the ad slot while refresh is paused. loadFeedAd makes it visible again on the next
        // tick.
        if (adContainer != null) {
            adContainer.setVisibility(View.INVISIBLE);
        }
    }

}

/*
 * Drives the cash red envelope page. onCreateView registers for bus events, builds the views and
 * asks CashRedPresenter for the page. The presenter answers through the public on...Result methods
 * and onRequestFailed. Each page answer redraws the balance, progress, video count and sign days,
 * then may open one of two dialogs. Opening the first envelope or signing a video day triggers a
 * fresh page request. A finished video returns as a TaskContinueEvent and becomes a video-sign
 * request for the current day. State shared between these steps is pageBean, which holds the last
 * page, and showProgress, a flag carried from the first-envelope answer to the next page answer.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CashRedFirstBean;
import com.garrilix.wifi.bean.CashRedPageBean;
import com.garrilix.wifi.bean.CashRedVideoSignBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.utils.MoneyUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.WithdrawalProgressBar;
import com.garrilix.wifi.web.WebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 现金红包: the balance filling up towards the envelope's total, the seven sign days and the video
 * envelopes. On the first visit the first envelope waits to be opened (CashRedPageDialog); once
 * opened, the progress dialog shows how far the envelope is. Each watched video is an envelope of
 * the day (CashRedDialogFragment). Requests go through CashRedPresenter, which reports back here.
 */
public class CashRedEnvelopeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "CashRedEnvelopeFragment";
    /** The reward video type whose end comes back as a TaskContinueEvent. */
    private static final int VIDEO_TYPE = 5000;

    private FragmentActivity activity;
    private CashRedPresenter presenter;
    /**
     * Null until the first onPageResult; the rule link and the video-sign day both read it.
     */
    private CashRedPageBean pageBean;
    private TextView userMoneyTv;
    private TextView diffMoneyTv;
    private TextView rollTv;
    private TextView videoTv;
    private TextView withdrawTv;
    private WithdrawalProgressBar progressBar;
    private LinearLayout signLay;
    /**
     * Created once and reused, so repeated page answers never stack several first-envelope
     * dialogs.
     */
    private CashRedPageDialog firstDialog;
    /** Set once the first envelope is opened, so the next page shows the progress dialog. */
    private boolean showProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment when its view is rebuilt, and EventBus
        // rejects a second register; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_cash_red_envelope, container, false);
        userMoneyTv = view.findViewById(R.id.userMoneyTv);
        diffMoneyTv = view.findViewById(R.id.diffMoneyTv);
        rollTv = view.findViewById(R.id.rollTv);
        videoTv = view.findViewById(R.id.videoTv);
        withdrawTv = view.findViewById(R.id.withdrawTv);
        progressBar = view.findViewById(R.id.progressBar);
        signLay = view.findViewById(R.id.signLay);
        view.findViewById(R.id.backIv).setOnClickListener(this);
        view.findViewById(R.id.ruleTv).setOnClickListener(this);
        videoTv.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);

        // A new presenter is built with each view; its answers come back through the on...Result
        // methods below.
        presenter = new CashRedPresenter(activity, this);
        presenter.requestPage();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            // Cancels pending requests, so no answer tries to update the page after onDestroy.
            presenter.cancelRequests();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            activity.onBackPressed();
        } else if (id == R.id.ruleTv) {
            // The rule page opens only once a page is loaded and it carries a non-empty URL;
            // otherwise the tap is ignored.
            if (pageBean != null && !TextUtils.isEmpty(pageBean.getGuize_url())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("Url", pageBean.getGuize_url());
                intent.putExtra("Title", "活动规则");
                startActivity(intent);
            }
        } else if (id == R.id.videoTv) {
            playVideo();
        } else if (id == R.id.withdrawTv) {
            startActivity(new Intent(activity, AtmWithDrawActivity.class));
        }
    }

    /**
     * Back leaves the page unless the first envelope is still waiting to be opened.
     */
    public boolean canGoBack() {
        // firstDialog is null until a page answer has is_first set, so back works on any page that
        // never showed it.
        return firstDialog == null || !firstDialog.isShowing();
    }

    public void onPageResult(CashRedPageBean bean) {
        // Each result handler except onFirstResult drops its answer when isPageInvalid returns
        // true.
        if (isPageInvalid()) {
            return;
        }
        pageBean = bean;
        double userMoney = NumberUtils.parseFloatOrZero(bean.getUser_money());
        // Example: a balance of 3.5 with diff_money 1.5 gives a total of 5.0 and a progress of
        // 0.7. A total of 0 gives progress 0 instead of dividing by zero.
        double total = userMoney + bean.getDiff_money();
        userMoneyTv.setText(MoneyUtils.format(userMoney));
        progressBar.setProgressNum(total > 0 ? (float) (userMoney / total) : 0f);
        progressBar.setTipText(MoneyUtils.format(bean.getDiff_money()));
        diffMoneyTv.setText(bean.isIs_apply_tx() ? "红包已满额，可以提现了"
                : "还差" + MoneyUtils.format(bean.getDiff_money()) + "元即可提现");
        withdrawTv.setVisibility(bean.isIs_apply_tx() ? View.VISIBLE : View.GONE);
        videoTv.setText("看视频领红包（剩余" + bean.getVideo_red_num() + "个）");
        // With no video envelopes left, the button is disabled, so no video can start from it.
        videoTv.setEnabled(bean.getVideo_red_num() > 0);
        if (bean.getRoll_data() != null) {
            rollTv.setText(TextUtils.join("    ", bean.getRoll_data()));
        }
        bindSignDays(bean.getSign_data());

        // is_first wins: while the first envelope is unopened, the progress dialog waits. The flag
        // is cleared before showing, so each opening shows the progress dialog at most once.
        if (bean.isIs_first()) {
            showFirstDialog(bean);
        } else if (showProgress) {
            showProgress = false;
            showProgressDialog(bean);
        }
    }

    /**
     * The bean is not read. The flag makes the page answer requested here open the progress
     * dialog.
     */
    public void onFirstResult(CashRedFirstBean bean) {
        showProgress = true;
        presenter.requestPage();
    }

    public void onVideoSignResult(CashRedVideoSignBean bean) {
        if (isPageInvalid()) {
            return;
        }
        // The confirm button of the sign dialog starts another video. The page is requested again
        // so the balance and remaining count refresh.
        CashRedDialogFragment dialog = CashRedDialogFragment.newInstance();
        dialog.setListener(new CashRedDialogFragment.TipClickListener() {
            @Override
            public void onConfirmClick() {
                playVideo();
            }

            @Override
            public void onBackClick() {
            }
        });
        dialog.showWithBean(getChildFragmentManager(), bean, TAG);
        presenter.requestPage();
    }

    public void onRequestFailed(int code, String msg) {
        if (isPageInvalid()) {
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * A watched video of this page is an envelope of today's sign day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only the end of a video started by playVideo matches both the type and this page's
        // position.
        if (event != null && event.getType() == VIDEO_TYPE
                && event.getPosition() == GoldEvent.POSITION_CASHREDENVELOPER) {
            // Signs today's day from the loaded page, or day 1 when no page has arrived yet.
            presenter.requestVideoSign(pageBean == null ? 1 : pageBean.getUse_day());
        }
    }

    private void playVideo() {
        RewardVideoPresenter videoPresenter = RewardVideoPresenter.getInstance(activity);
        // The position set here comes back on the TaskContinueEvent that onContinueEvent filters
        // on. No reward callback is given, so the page reacts only through that event.
        videoPresenter.setPosition(GoldEvent.POSITION_CASHREDENVELOPER, "", "");
        videoPresenter.setRewardCallback(null);
        videoPresenter.showRewardVideo(VIDEO_TYPE, activity, false);
    }

    private void showFirstDialog(CashRedPageBean bean) {
        if (firstDialog == null) {
            firstDialog = CashRedPageDialog.newInstance();
            firstDialog.setListener(new CashRedPageDialog.OnActionListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    presenter.requestFirst();
                }
            });
        }
        // Prevents showing the reused dialog again while it is already on screen.
        if (!firstDialog.isShowing()) {
            firstDialog.showWithBean(getChildFragmentManager(), bean, TAG);
        }
    }

    private void showProgressDialog(CashRedPageBean bean) {
        CashRedDialogFragment2 dialog = CashRedDialogFragment2.newInstance();
        dialog.setListener(new CashRedDialogFragment2.CashRedDialogListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm() {
                playVideo();
            }
        });
        dialog.showWithBean(getChildFragmentManager(), bean, TAG);
    }

    /**
     * One cell a day: 已领 once signed, 今天 for today, else 第N天.
     */
    private void bindSignDays(List<CashRedPageBean.Sign_data> days) {
        // Cells are cleared first, so each page answer rebuilds the row instead of appending to
        // it.
        signLay.removeAllViews();
        if (days == null) {
            return;
        }
        for (CashRedPageBean.Sign_data day : days) {
            TextView cell = new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            // 已领 takes precedence over 今天. An unsigned day 3 that is not today reads 第3天.
            cell.setText(day.getIs_sign() ? "已领" : day.getIs_today() ? "今天" : "第" + day.getUse_day() + "天");
            cell.setSelected(day.getIs_sign());
            // Zero width with weight 1 gives every day cell an equal share of the row.
            signLay.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

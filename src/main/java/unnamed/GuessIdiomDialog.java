/*
 * Shows the result of one guess-the-idiom answer, adds its gold to the balance stored in Hawk, and
 * offers a reward video to double the gold or to see the answer. showQuestion must run first,
 * because it stores the question and answer that initView reads through updateView when the view
 * is built. initView also registers for EventBus events, which onDestroy unregisters; these events
 * either close the dialog or switch it to the idiom display. Reward outcomes come back through
 * onDoubleSuccess and onDoubleFail, which rewrite the balance or close the dialog.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.utils.DensityUtils2;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessIdiomDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView goldTv;  // 获得金币数量
    private TextView userMoneyTv; // 用户余额
    private TextView userGoldTv;  // 用户金币
    private TextView seeAnswerTv;
    private ImageView doubleBtnIv;  // 金币翻倍按钮
    /**
     * Balance string read from Hawk in updateView before this answer's gold was added;
     * onDoubleSuccess adds the doubled reward to this earlier value.
     */
    private String savedGold;
    /**
     * Row that fillIdioms fills with one square cell per idiom character.
     */
    private LinearLayout idiomLay;
    private GIQuestionBean question;
    private GIAnswerBean answer;

    public GuessIdiomDialog() {
    }

    // 填充成语界面
    private void fillIdioms() {
        // Nothing is drawn without a question or while the dialog is invalid. The gold line and
        // the see-answer link are hidden so the idiom row takes their place.
        if (question == null || isInvalid() || context.getResources() == null) return;
        goldTv.setVisibility(View.GONE);
        seeAnswerTv.setVisibility(View.GONE);
        idiomLay.removeAllViews();
        idiomLay.setVisibility(View.VISIBLE);
        // Each character becomes a 36dp square cell. A placeholder '?', in either ASCII or
        // full-width form, is shown selected and filled with the answer's right word; other
        // characters show as themselves.
        char[] chars = question.getIdions().toCharArray();
        for (char aChar : chars) {
            String idiom = String.valueOf(aChar);
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils2.dp2px(context, 36), DensityUtils2.dp2px(context, 36));
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(context.getDrawable(R.drawable.selector_gi_answer_dialog));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            if ("?".equals(idiom) || "？".equals(idiom)) {
                textView.setSelected(true);
                textView.setText(answer.getRightword());
            } else {
                textView.setSelected(false);
                textView.setText(idiom);
            }
            idiomLay.addView(textView);
        }

    }

    /**
     * Runs once from initView, and leaves the views untouched when there is no answer.
     */
    private void updateView() {
        if (isInvalid()) return;
        if (answer != null) {
            did = answer.getDid();
            // A did from the answer enables the double button with an endlessly repeating pulse;
            // without one, the button is hidden and its animation cleared.
            if (TextUtils.isEmpty(did)) {
                doubleBtnIv.clearAnimation();
                doubleBtnIv.setVisibility(View.GONE);
            } else {
                doubleBtnIv.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_double_btn_anim);
                animation.setRepeatCount(Animation.INFINITE);
                doubleBtnIv.setAnimation(animation);
            }

            // Adds this answer's gold to the stored balance and writes it back, so stored "100"
            // plus 10 gold saves and shows 110. A missing key reads as "0".
            savedGold = Hawk.get("KEY_USER_GOLD", "0");
            int userGold = NumberUtils.parseIntOrZero(savedGold) + answer.getGold();
            Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
            userGoldTv.setText(String.valueOf(userGold));
            userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatGoldRatio(userGold)));
            // Type "1" shows the gold earned; any other type shows the wrong-answer message and
            // reveals the see-answer link.
            if ("1".equals(answer.getType())) {
                seeAnswerTv.setVisibility(View.GONE);
                goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, answer.getGold() + "")));
            } else {
                seeAnswerTv.setVisibility(View.VISIBLE);
                goldTv.setText("很遗憾，回答错误！");
            }
        }
    }

    public static GuessIdiomDialog newInstance() {
        GuessIdiomDialog fragment = new GuessIdiomDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_gold_idiom;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIv) {
            dismissDialog(true);
        } else if (id == R.id.doubleBtnIv || id == R.id.seeAnswerTv) {
            if (answer != null) {
                RewardVideoParam param = new RewardVideoParam();
                if ("1".equals(answer.getType())) {
                    param.setTaskId(answer.getTaskid());
                    param.setDid(answer.getDid());
                    param.setType(2000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    requestRewardVideo(param);
                    StatisticsUtils.getInstance().onEvent(context, "count_click_ccy_double");
                } else {
                    param.setType(4000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    requestRewardVideo(param);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Closes only for a shown gold event aimed at this dialog's position.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM) {
            if(isInvalid()) return;
            dismissDialog(true);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Any non-null full-screen video close event closes this dialog, whatever its position.
        if (event != null) {
            if(isInvalid()) return;
            dismissDialog(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null && event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM) {
            if (isInvalid()) return;
            // Type 5000 closes the dialog; the GUESS_IDIOM type replaces the result text with the
            // idiom row.
            if (event.getType() == 5000) {
                dismissDialog(true);
            } else if (event.getType() == TaskContinueEvent.GUESS_IDIOM){
                fillIdioms();
            }
        }
    }

    @Override
    public void onDoubleSuccess(int gold, String reward) {
        // Ignored unless the dialog is valid, visible and attached, because it reads string
        // resources and updates its views.
        if (isInvalid() || !visible || !isAdded()) return;
        if (doubleBtnIv != null) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        }
        if (goldTv != null) {
            goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, gold + "")));
        }
        // Adds the doubled gold to savedGold, the balance before this answer's award. With a saved
        // 100 and an answer of 10, the dialog showed 110; a double of 20 now stores 120.
        int userGold = NumberUtils.parseIntOrZero(savedGold) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGold));
        if (userGoldTv != null && userMoneyTv != null) {
            userGoldTv.setText(String.valueOf(userGold));
            userMoneyTv.setText(getString(R.string.dialog_user_money, NumberUtils.formatGoldRatio(userGold)));
        }
        // Other listeners are told to refresh their gold 300 ms later through GoldUpdateEvent.
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        LogUtils.logError(tag, "onDoubleSuccess gold = " + gold);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView, so the destroyed dialog receives no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        tag = "GIGoldDialogFragment";
        // Registration happens only once the view is built, so events posted earlier do not reach
        // this dialog.
        EventBus.getDefault().register(this);
        RelativeLayout dialogLay = (RelativeLayout) view.findViewById(R.id.dialogLay);
        goldTv = (TextView) view.findViewById(R.id.goldTv);
        userMoneyTv = (TextView) view.findViewById(R.id.userMoneyTv);
        doubleBtnIv = (ImageView) view.findViewById(R.id.doubleBtnIv);
        userGoldTv = (TextView) view.findViewById(R.id.userGoldTv);
        seeAnswerTv = (TextView) view.findViewById(R.id.seeAnswerTv);
        closeIv = (ImageView) view.findViewById(R.id.closeIv);
        idiomLay = (LinearLayout) view.findViewById(R.id.idiomLay);
        closeIv.setOnClickListener(this);
        doubleBtnIv.setOnClickListener(this);
        seeAnswerTv.setOnClickListener(this);
        // Must run after the views are found, and it needs the answer set by showQuestion.
        updateView();
    }

    public void showQuestion(FragmentManager manager, String tag, GIQuestionBean question, GIAnswerBean answer) {
        // Question and answer are stored before show so that initView can read them when the view
        // is created; dismissed is cleared for this showing.
        this.question = question;
        this.answer = answer;
        dismissed = false;
        LogUtils.logDebug(tag, "===上报模块===");
        super.show(manager, tag);
        title = "猜成语弹窗";
    }

    @Override
    public void onDoubleFail(String reason) {
        if(isInvalid()) return;
        // The dialog closes only if it is visible, and the base handling still runs afterwards.
        if(visible){
            dismissDialog( true);
        }
        LogUtils.logError(tag, "onDoubleFail errMsg = " + reason);
        super.onDoubleFail(reason);
    }
}

/*
 * Shows a dialog that can't be cancelled, built from an AgreementBean set through showWithBean.
 * onCreateView styles the window, blocks the back key and inflates the layout, and bindViews fills
 * the title and a description whose fixed character ranges become links that open WebViewActivity
 * pages. The agree and cancel buttons are the only way to close it. Each one calls the optional
 * LifecycleCallback; agree also posts a LoginEvent, stores a Hawk flag and reports a statistic.
 * show tries a remove-then-add and falls back to an add that tolerates state loss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AgreementBean;
import com.garrilix.wifi.bean.LoginEvent;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.web.WebViewActivity;
import com.orhanobut.hawk.Hawk;
import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * 用户协议
 */

public class AgreementDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Host activity captured in onCreateView; used as the Intent context for the link pages and
     * checked by isActivityInvalid.
     */
    private Activity activity;
    /**
     * Must be set before the view is created; when null, bindViews binds nothing, so the title,
     * buttons and links stay inert.
     */
    private AgreementBean agreementBean;
    /**
     * True from a completed bindViews until dismissDialog or onDismiss clears it; read through
     * isAgreed.
     */
    private boolean agreed;
    /**
     * Optional; onFinish is called on agree and onStart on cancel, each only when set.
     */
    private LifecycleCallback agreementListener;

    private TextView contentView;

    /**
     * Runs inside onCreateView. The early return leaves agreed false and contentView null and
     * skips setupAgreementText, so that method never runs without a bean.
     */
    private void bindViews(View view) {
        if (agreementBean == null) {
            return;
        }
        agreed=true;
        TextView title = view.findViewById(R.id.titleTv);
        TextView agree = view.findViewById(R.id.btn_agree);
        TextView cancel = view.findViewById(R.id.btn_cancel);
        contentView = view.findViewById(R.id.contentTv);
        title.setText(agreementBean.getTitle());
        agree.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setupAgreementText();
    }

    /**
     * Marks four absolute character ranges of the bean's description as clickable. setSpan throws
     * IndexOutOfBoundsException for a description shorter than 550 characters, and editing the
     * text shifts which words are linked.
     */
    private void setupAgreementText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreementBean.getDescribe());

        // Each span overrides updateDrawState to draw its range in a fixed link colour without
        // underline, and its onClick opens one of the three web pages.
        ClickableSpan howToSetting = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan helpFeedback = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan sdk = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openThirdPartySdk();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1C8AFA"));
                ds.setUnderlineText(false);
            }
        };
        // The first range opens the user agreement, the second and third the privacy policy, and
        // the last the third-party SDK page; SPAN_EXCLUSIVE_EXCLUSIVE stops a range growing when
        // text is inserted at its edges.
        builder.setSpan(howToSetting, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(helpFeedback, 40, 46, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyPolicy, 115, 121, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sdk, 538, 550, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the ranges are drawn
        // coloured but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(builder);
    }


    /**
     * Starts WebViewActivity with extras Url, Title set to privacy policy, Task "Login" and
     * isShowClose false; returns silently when the host is gone.
     */
    private void openPrivacyPolicy() {
        if (isActivityInvalid()){
            return;
        }
        String url="";
        if (TextUtils.isEmpty(url)) {
            url="https://docs.example/yinsi/index.html";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url",url);
        bundle.putString("Title", "隐私政策");
        bundle.putString("Task","Login");
        bundle.putBoolean("isShowClose",false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * True when there is no usable host: no activity yet, a destroyed or finishing activity, or a
     * fragment that is not added or is detached. Each link opener checks it before startActivity.
     */
    private boolean isActivityInvalid() {
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    /**
     * Same extras as openPrivacyPolicy, with the third-party SDK page and title.
     */
    private void openThirdPartySdk() {
        if (isActivityInvalid()){
            return;
        }
        String url="";
        if (TextUtils.isEmpty(url)) {
            url="https://docs.example/sdk/index.html";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url",url);
        bundle.putString("Title", "第三方SDK");
        bundle.putString("Task","Login");
        bundle.putBoolean("isShowClose",false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The arguments Bundle stays empty, so the bean has to be supplied through showWithBean.
     */
    public static AgreementDialog newInstance() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Same extras pattern, titled user agreement.
     */
    private void openUserAgreement() {
        if (isActivityInvalid()){
            return;
        }
        String url="";
        if (TextUtils.isEmpty(url)) {
            url="https://docs.example/sdyonghu/index.html";
        }

        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url",url);
        bundle.putString("Title", "用户协议");
        bundle.putString("Task","Login");
        bundle.putBoolean("isShowClose",false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * dismissAllowingStateLoss avoids an exception when the tap comes after the host saved its
     * state; agreed is cleared here as well as in onDismiss.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();

        agreed =false;
    }

    /**
     * Agree posts LoginEvent(true, "agree") on the default EventBus, stores false under
     * KEY_SHOW_GUIDE, calls onFinish, then reports count_xieyi_agree. Cancel only calls onStart.
     * Any click, including one from another view id, then dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                EventBus.getDefault().post(new LoginEvent(true, "agree"));
                Hawk.put("KEY_SHOW_GUIDE",false);
                if (agreementListener!=null){
                    agreementListener.onFinish();
                }
                StatisticsUtils.getInstance().reportEvent(AppApplication.getContext(), "count_xieyi_agree");
                break;
            case R.id.btn_cancel:
                if (agreementListener!=null){
                    agreementListener.onStart();
                }
                break;
        }
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        this.activity = activity;
        // Window styling is skipped when either the dialog or the activity is null.
        if (dialog != null && activity != null) {
            // Together with the back-key listener below, these leave the two buttons as the only
            // way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
            // Transparent window background, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_usergreement, container, false);
        bindViews(view);
        // Returning true for KEYCODE_BACK consumes the key so the dialog stays open; every other
        // key passes through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears agreed on every dismissal path, including ones that bypass dismissDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        agreed =false;
    }

    /**
     * If the remove or the show throws, for example IllegalStateException once the host has saved
     * its state, showSafely redoes the add while allowing state loss.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    /**
     * Stores the bean before show, because bindViews reads it when the view is created.
     */
    public void showWithBean(FragmentManager manager, String tag, AgreementBean bean) {
        this.agreementBean = bean;
        show(manager, tag);
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * Uses reflection to set DialogFragment's private mDismissed to false and mShownByMe to true,
     * the flags show itself sets. It then adds the fragment with commitAllowingStateLoss. If a
     * field is missing or inaccessible, the stack trace is printed and the add still happens.
     */
    public void showSafely(FragmentManager manager, String tag) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction
                fragmentTransfrom = manager.beginTransaction();
        fragmentTransfrom.add(this, tag);
        fragmentTransfrom.commitAllowingStateLoss();
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setAgreementListener(LifecycleCallback agreementListener) {
        this.agreementListener = agreementListener;
    }
}

/*
 * Shows a help dialog fragment with two numbered paragraphs on earning coins, each ending in a
 * green, non-underlined span, and a single close button. onCreateView sets up the window (centred,
 * transparent background, closable by an outside touch or the back key), inflates the layout and
 * calls initViews, which binds the views and builds the styled text. The showing flag is set in
 * initViews and cleared in dismissDialog and onDismiss. show and showSafely use the same fallback
 * as CashRedPageDialog: try a normal show, and if it throws, force DialogFragment's flags by
 * reflection and add with a state-loss-tolerant commit.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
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

import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class HelpNetDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Cached in onCreateView for the window setup.
     */
    private Dialog dialog;
    private boolean showing;
    private Activity activity;

    private TextView desTv1, desTv2;

    private ConfirmCallback listener;

    /**
     * Clears showing at once rather than waiting for onDismiss, so isShowing is false right after
     * the call.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
        showing = false;
    }


    private void initViews(View view) {
        showing = true;
        desTv1 = (TextView) view.findViewById(R.id.des_tv_1);
        desTv2 = (TextView) view.findViewById(R.id.des_tv_2);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        // Must come after the findViewById calls above, because it writes into desTv1 and desTv2.
        setupDescriptionSpans();
    }

    private void setupDescriptionSpans() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("1、您可以在计步小精灵内玩大转盘、猜成语等游戏，获得金币奖励可直接提现。");
        // The click handler is empty, so the span only colours characters 25 to the end of the text
        // and drops the underline. Offsets count characters of the text above with the end
        // exclusive, so editing the text means moving them.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2AC858"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 25, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what sends touches to ClickableSpans; with empty handlers a tap
        // does nothing, and the transparent highlight set below keeps a tapped span from flashing
        // the default highlight.
        desTv1.setMovementMethod(LinkMovementMethod.getInstance());
        desTv1.setText(spannableStringBuilder);
        desTv1.setHighlightColor(Color.parseColor("#00000000"));

        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append("2、打开本软件后按手机home键返回桌面，正常使用手机的其他功能，计步小精灵会为你开启独家省流量技术，并将流量进行转换为金币。");
        // Same styling for characters 52 to the end of the second text.
        spannableStringBuilder2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2AC858"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 52, spannableStringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same movement method and transparent highlight as the first paragraph.
        desTv2.setMovementMethod(LinkMovementMethod.getInstance());
        desTv2.setText(spannableStringBuilder2);
        desTv2.setHighlightColor(Color.parseColor("#00000000"));
    }

    public static HelpNetDialog newInstance() {
        HelpNetDialog fragment = new HelpNetDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                // Close dismisses first and then calls onConfirm on the listener if one is set.
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // With no dialog or no activity the window setup is skipped, but the layout is still
        // inflated and bound.
        if (dialog != null && activity != null) {
            //点击外部dialog消失
            dialog.setCanceledOnTouchOutside(true);
            //返回键也可关闭dialog
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            //设置background为0，取消系统默认背景，背景完全由contentView设定
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.help_net_dialog_layout, container, false);
        initViews(view);
        // The back key is consumed here and routed through dismissDialog so showing resets at
        // once; any other key returns false and gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //监听到返回键事件
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers dismissals such as an outside touch that do not pass through dismissDialog.
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes any earlier copy of this fragment first; if the commit or the show throws,
            // showSafely adds the fragment instead.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Forces DialogFragment's private dismissed flag to false and its shown flag to true by
     * reflection, then adds with commitAllowingStateLoss so the dialog appears even after state is
     * saved. A missing field only prints a stack trace.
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
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Shows a daily sign-in dialog at the top of the screen that cannot be cancelled, for a
 * HomeSignTask that showWithTask sets before showing. onCreateView styles the window and inflates
 * the layout. initViews then binds the task's day list to a grid and its ad words to a marquee; an
 * empty day list dismisses the dialog at once. Signing happens through the button for today's
 * unsigned day, or by tapping a make-up day. It notifies the OnSignListener, then marks that day
 * signed locally and refreshes the grid. Closing goes through dismissDialog, which calls the
 * ConfirmCallback.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.view.XMarqueeView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 用户签到弹窗
 */

public class SignInDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private Activity activity;
    private OnSignListener signListener;
    private TextView signButton;
    private ConfirmCallback dismissListener;
    private BaseViewAdapter<HomeMainSignBean> adapter;
    private GridView signGrid;
    //跑马灯介绍
    private XMarqueeView marqueeView;
    private MarqueeAdapter marqueeAdapter;
    private RelativeLayout marqueeLayout;
    private HomeSignTask signTask;
    private List<HomeMainSignBean> signList;
    /**
     * Set by the adapter only when today's day is unsigned. If no such day exists it stays null,
     * and pressing the button then passes null to the listener.
     */
    private HomeMainSignBean todaySign;
    /**
     * Becomes true when the views are built and false on any dismissal; callers read it through
     * isSigning().
     */
    private boolean isSigning;

    /**
     * 签到回调
     */
    public interface OnSignListener {
        void onSignRequested(HomeMainSignBean signed);
    }

    private void initViews(View view) {
        // The flag is set before binding because bindSignList may dismiss at once, and
        // dismissDialog then sets it back to false.
        isSigning = true;
        ImageView closeView = (ImageView) view.findViewById(R.id.closeIv);
        signButton = (TextView) view.findViewById(R.id.signInTv);

        marqueeView = (XMarqueeView) view.findViewById(R.id.xMarqueeView);
        marqueeLayout = (RelativeLayout) view.findViewById(R.id.marqueeLay);

        signGrid = (GridView) view.findViewById(R.id.signInGv);
        closeView.setOnClickListener(this);
        signButton.setOnClickListener(this);
        bindSignList();
        initMarquee();
    }

    private void bindSignList() {
        // No task, or an empty day list, leaves nothing to show: the dismiss callback fires and
        // the dialog closes without binding the grid.
        if (signTask == null || signTask.getList() == null || signTask.getList().isEmpty()) {
            dismissDialog();
            return;
        }
        signList = signTask.getList();
        adapter = new BaseViewAdapter<HomeMainSignBean>(activity, R.layout.item_sign_in, signList) {
            @Override
            public void onResult(ViewHolder holder, HomeMainSignBean sign, int position) {
                FrameLayout layout = (FrameLayout) holder.getView(R.id.contentLay);
                TextView signdTv = (TextView) holder.getView(R.id.signRedTv);
                TextView signNumTv = (TextView) holder.getView(R.id.signStatusTv);
                signNumTv.setText("第" + sign.getDay() + "天");
                if ("补签".equals(sign.getStatus())) {
                    signdTv.setBackgroundResource(R.mipmap.xrhl_icon_default);
                    layout.setBackgroundResource(R.mipmap.xrhl_bg_default);
                    // Only make-up cells get a click handler of their own.
                    layout.setOnClickListener((view) -> onSignClick(sign, view));
                } else {
                    if (sign.isIs_today()) {
                        if (sign.getIs_signed() == 1) {
                            //已签
                            signdTv.setBackgroundResource(R.mipmap.xrhl_icon_done);
                            layout.setBackgroundResource(R.mipmap.xrhl_bg_done);
                            if (signButton != null) {
                                signButton.setText("明日再来");
                                signButton.setTextColor(Color.parseColor("#999999"));
                                signButton.setEnabled(false);
                            }
                        } else {
                            //未签
                            todaySign = sign;
                            signdTv.setBackgroundResource(R.mipmap.xrhl_icon_open);
                            layout.setBackgroundResource(R.mipmap.xrhl_bg_open);
                            if (signButton != null) {
                                signButton.setText("点我签到");
                                signButton.setTextColor(Color.WHITE);
                                signButton.setEnabled(true);
                            }
                        }
                    } else if (sign.getIs_signed() == 1 && !TextUtils.equals("未领取", sign.getStatus())) {
                        //已签
                        signdTv.setBackgroundResource(R.mipmap.xrhl_icon_done);
                        layout.setBackgroundResource(R.mipmap.xrhl_bg_done);
                    } else {
                        //未到,未签
                        signdTv.setBackgroundResource(R.mipmap.xrhl_icon_default);
                        layout.setBackgroundResource(R.mipmap.xrhl_bg_default);
                    }
                }
            }

            /**
             * 点击补签
             * @param sign 对应天项
             */
            private void onSignClick(HomeMainSignBean sign, View v) {
                // Days already signed are ignored. doSign also changes the status to the claimed
                // value, so after signing the cell no longer takes the make-up branch.
                if (sign.getIs_signed() != 1) {
                    doSign(sign);
                }
            }
        };
        signGrid.setAdapter(adapter);
    }

    private void dismissDialog() {
        isSigning = false;
        // The callback fires before the fragment is removed, and dismissAllowingStateLoss lets the
        // dismissal go through even after the host's state has been saved.
        if (dismissListener != null) {
            dismissListener.onConfirm();
        }
        SignInDialog.this.dismissAllowingStateLoss();
    }

    /**
     * 跑马灯初始化
     */
    private void initMarquee() {
        // Without a task the marquee layout keeps the visibility it was inflated with.
        if (signTask == null) {
            return;
        }
        List<String> adWord = signTask.getAdWord();
        if (adWord == null || adWord.isEmpty()) {
            marqueeLayout.setVisibility(View.GONE);
        } else {
            marqueeLayout.setVisibility(View.VISIBLE);
            marqueeAdapter = new MarqueeAdapter(adWord, activity, "3");
            marqueeView.setAdapter(marqueeAdapter);
        }
    }


    public static SignInDialog newInstance() {
        SignInDialog fragment = new SignInDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void doSign(HomeMainSignBean sign) {
        // The listener is told first and the local list is updated without waiting for any result
        // from it. Days are matched by day number, and only the first match is changed.
        if (signListener != null) {
            signListener.onSignRequested(sign);
        }
        if (signList != null && sign != null) {
            for (HomeMainSignBean bean : signList) {
                if (sign.getDay() == bean.getDay()) {
                    bean.setIs_signed(1);
                    bean.setStatus("已领取");
                    break;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeIv:
                dismissDialog();
                break;
            case R.id.signInTv:
                doSign(todaySign);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        FragmentActivity mActivity = (FragmentActivity) activity;
        // The window is styled only when both the dialog and the host exist, and the cast assumes
        // the host is a FragmentActivity. The transparent window background means only the
        // inflated layout is drawn.
        if (null != dialog && null != mActivity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.dialog_user_sign_in, container, false);

        initViews(view);


        // Both key-down and key-up back events are consumed, so neither reaches the dialog's own
        // key handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //主动屏蔽back事件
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

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isSigning = false;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the full-width, wrap-content size is applied again after any
        // change to the window's layout params.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //防止重复添加
        try {
            // remove(this) is queued with commit before the add transaction that show creates, so
            // the two run in that order.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            //出现异常时改用允许状态丢失的方式显示
            showAllowingStateLoss(manager, tag);
        }
    }

    public void setDismissListener(ConfirmCallback listener) {
        dismissListener = listener;
    }

    public boolean isSigning() {
        return isSigning;
    }

    public void showWithTask(FragmentManager manager, String tag, HomeSignTask task) {
        // The task must be set before showing, because initViews reads it when the view is
        // created.
        signTask = task;
        show(manager, tag);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the private DialogFragment flags mDismissed to false and mShownByMe to true by
            // reflection, then adds the fragment with commitAllowingStateLoss. A missing field
            // only prints a stack trace, and the add still happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setSignListener(OnSignListener listener) {
        signListener = listener;
    }

}

/*
 * Shows a centered dialog after a WiFi connection attempt fails and reports the user's choice
 * through a ProgressListener2. The failed and hideIcon flags must be set through showDialog or
 * showDialogWithFlag before the view is built, because initViews reads them to pick the layout and
 * the button icon; they are saved and restored across recreation. A button click sends a code to
 * the callback and dismisses the dialog, and the showing flag tracks visibility. show first
 * removes the fragment, and if that or the normal show throws, it falls back to a reflective add.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class WifiFreeFailDialog extends DialogFragment implements View.OnClickListener {

    private Activity activity;
    private ProgressListener2 callback;
    /**
     * When true, only the close option is shown with the out-of-attempts message; otherwise the
     * open and manual-input options are shown.
     */
    private boolean failed;
    private boolean hideIcon;   //隐藏按钮图标
    private boolean showing;    //是否显示中

    /**
     * The arguments bundle is empty; the flags are not passed through it but set later by
     * showDialog.
     */
    public static WifiFreeFailDialog newInstance() {
        WifiFreeFailDialog dialog = new WifiFreeFailDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    private void initViews(View view) {
        //初始化界面控件
        showing = true;
        FrameLayout openLockLayout = (FrameLayout) view.findViewById(R.id.openLockLay);
        FrameLayout closeLayout = (FrameLayout) view.findViewById(R.id.closeLay);
        TextView inputOpenTv = (TextView) view.findViewById(R.id.inputOpenTv);
        TextView contentView = (TextView) view.findViewById(R.id.contentTv);
        TextView btnTv = (TextView) view.findViewById(R.id.btnTv);
        // A resource id of 0 leaves the left drawable empty, so hideIcon removes the video icon
        // from the button.
        btnTv.setCompoundDrawablesWithIntrinsicBounds(hideIcon ? 0 : R.mipmap.wifi_icon_video, 0, 0, 0);

        if (failed) {
            //次数用完失败
            inputOpenTv.setVisibility(View.GONE);
            openLockLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            contentView.setText("真的抱歉，我们已经尝试了好几次了，还是不成功，请尝试一下其他WiFi热点试试！");
        } else {
            closeLayout.setVisibility(View.GONE);
            inputOpenTv.setVisibility(View.VISIBLE);
            openLockLayout.setVisibility(View.VISIBLE);
            contentView.setText("真的抱歉，本次尝试连接失败，请多尝试几次，或者尝试其他WiFi热点。");
        }

        closeLayout.setOnClickListener(this);
        openLockLayout.setOnClickListener(this);
        inputOpenTv.setOnClickListener(this);
    }

    private void dismissDialog() {
        // The state-loss variant does not throw when dismissing after the activity has saved its
        // state.
        dismissAllowingStateLoss();
        showing = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeLay:
            // Close and manual input both report 1 to the callback and opening reports 0; after
            // any click, even on an unknown id, the dialog is dismissed.
            case R.id.inputOpenTv: //手动输入打开
                if (callback != null) {
                    callback.onProgress(1);
                }
                break;
            case R.id.openLockLay:
                if (callback != null) {
                    callback.onProgress(0);
                }
                break;
            default:
                break;
        }
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flags saved in onSaveInstanceState; on a fresh create the values set by
        // showDialog are kept, and they also serve as defaults for missing keys.
        if (savedInstanceState != null) {
            failed = savedInstanceState.getBoolean("failed", failed);
            hideIcon = savedInstanceState.getBoolean("hideIcon", hideIcon);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("failed", failed);
        outState.putBoolean("hideIcon", hideIcon);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            // Neither an outside touch nor a cancel closes the dialog, so it ends only through a
            // button click.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
            windowLayoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(windowLayoutParams);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_wifi_free_fail, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, down and up, so back cannot close
                // the dialog; other keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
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
        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag){
        //先移除当前的fragment
        try {
            // Removes this fragment from the manager in its own commit before super.show adds it
            // again.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            // A failure in either step falls back to a manual add that allows state loss.
            showWithReflection(manager, tag);
        }
    }

    /**
     * 设置点击回调
     */
    public void setCallback(ProgressListener2 callback) {
        this.callback = callback;
    }


    public void showDialog(FragmentManager manager, String tag, boolean failed, boolean hideIcon) {
        this.failed = failed;
        this.hideIcon = hideIcon;
        this.show(manager, tag);
    }

    public boolean isShowing() {
        return showing;
    }

    public void showDialogWithFlag(FragmentManager manager, String tag, boolean failed) {
        showDialog(manager, tag, failed, false);
    }

    /**
     * 展示弹框，如果发生异常重置一次mDismissed标记
     */
    public void showWithReflection(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private mDismissed to false and mShownByMe to true by
            // reflection before adding; if a field is missing or inaccessible, the exception is
            // printed and the add still happens.
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field shownField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownField.setAccessible(true);
            shownField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}

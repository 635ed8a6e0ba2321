/*
 * Shows a centered connect prompt as a DialogFragment whose text, icon and cancel controls depend
 * on two flags that showWithOptions sets before show. onCreateView configures the window, inflates
 * the layout and wires the clicks: the main button reports onProgress(0), the later text reports
 * onProgress(1), the close icon reports nothing, and every click then dismisses. clicked is true
 * from view setup until dismissal and is read by isClicked. show first removes any earlier
 * attachment of this instance and falls back to showSafely, which sets the base class's shown
 * state by reflection and commits with state loss allowed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.wifi.R;

import java.lang.reflect.Field;

public class OpenLockDialog extends DialogFragment implements View.OnClickListener {
    /**
     * When true, outside taps and the back key do not close the dialog, and the later text and
     * close icon are made invisible, so the main button is the usual way out.
     */
    private boolean nonCancelable;
    /**
     * Chooses between the unlocked text with no icon and the locked text with a key icon.
     */
    private boolean unlock;

    public static OpenLockDialog newInstance() {
        OpenLockDialog openLockDialog = new OpenLockDialog();
        Bundle bundle = new Bundle();
        openLockDialog.setArguments(bundle);
        return openLockDialog;
    }

    private Activity activity;

    private void dismissDialog() {
        // dismissAllowingStateLoss avoids the exception dismiss would throw once the host has
        // saved its state; clicked is reset here and again in onDismiss.
        dismissAllowingStateLoss();
        clicked = false;
    }

    private boolean clicked;

    private void initViews(View parent) {
        // Set on every view creation and cleared on dismissal, so isClicked is true while the
        // dialog is up rather than only after a tap.
        clicked = true;
        FrameLayout openLockLay = (FrameLayout) parent.findViewById(R.id.openLockLay);
        TextView openLaterTv = (TextView) parent.findViewById(R.id.inputOpenTv);
        ImageView closeIv = (ImageView) parent.findViewById(R.id.closeIv);
        TextView openLockTv = (TextView) parent.findViewById(R.id.openLockTv);
        TextView contentTv = (TextView) parent.findViewById(R.id.contentTv);
        if (unlock) {
            contentTv.setText(getString(R.string.wifi_conn_des_unlock));
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            openLockTv.setText("一键连接");
        } else {
            contentTv.setText(getString(R.string.wifi_conn_des_lock));
            openLockTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wifi_icon_key, 0, 0, 0);
            openLockTv.setText("免费解锁");
        }
        openLockLay.setOnClickListener(this);
        openLaterTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        if (nonCancelable) {
            openLaterTv.setVisibility(View.INVISIBLE);
            closeIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon has no case, so tapping it only dismisses, without notifying the
        // listener.
        switch (id) {
            case R.id.inputOpenTv:
                if (listener != null) {
                    listener.onProgress(1);
                }
                break;
            case R.id.openLockLay:
                if (listener != null) {
                    listener.onProgress(0);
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
        final Dialog dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            // Both flags are read when the view is created, so they must be set before show, as
            // showWithOptions does.
            dialog.setCanceledOnTouchOutside(!nonCancelable);
            dialog.setCancelable(!nonCancelable);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            // A transparent background lets the inflated layout's own drawing show in place of the
            // default window background.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View rootView = inflater.inflate(R.layout.dialog_wifi_free, container, false);
        initViews(rootView);
        // Unlike the block above, this line calls getDialog() with no null check, so the fragment
        // must be shown as a dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    if (!nonCancelable) {
                        dismissDialog();
                    }
                    // Back is consumed even when nonCancelable is true, so in that case the key
                    // does nothing at all.
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        clicked = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this instance first lets the same object be shown again; if either step
            // throws, for example after the host has saved its state, showSafely adds it with
            // state loss allowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showSafely(manager, tag);
        }
    }

    public boolean isClicked() {
        return clicked;
    }

    private ProgressListener2 listener;

    public void setListener(ProgressListener2 listener) {
        this.listener = listener;
    }

    /**
     * connectHeight is not used; only the two flags are stored before showing.
     */
    public void showWithOptions(FragmentManager fragmentManager, String tag, int connectHeight, boolean nonCancelable, boolean unlock) {
        this.nonCancelable = nonCancelable;
        this.unlock = unlock;
        show(fragmentManager, tag);
    }


    public void showSafely(FragmentManager manager, String tag) {
        try {
            // Reflection sets the private DialogFragment fields mDismissed to false and mShownByMe
            // to true before the add; if a field is missing or inaccessible, the stack trace is
            // printed and the add still goes ahead.
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Always shows the locked variant, with unlock passed as false.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, int connectHeight, boolean nonCancelable) {
        showWithOptions(fragmentManager, tag, connectHeight, nonCancelable, false);
    }
}

/*
 * Shows rules text, given as HTML, in a centered, non-cancelable dialog with a transparent window
 * and a close control. The text arrives through showWithContent, which stores it before calling
 * show. onSaveInstanceState and onCreate carry the text across recreation. show first queues
 * removal of this fragment. If showing throws, it falls back to a reflection-based path that
 * commits with state loss allowed.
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
import android.text.Html;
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

public class RulesDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The arguments are an empty Bundle; the content comes through showWithContent instead.
     */
    public static RulesDialogFragment newInstance() {
        RulesDialogFragment dialogFragment = new RulesDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    private TextView closeTv;
    private Dialog dialog;
    private Activity activity;

    private static final String KEY_RULES_CONTENT = "rulesContent";

    /**
     * HTML source for the rules text; it stays null until showWithContent sets it or saved state
     * restores it.
     */
    private String rulesContent;

    private void initViews(View root) {
        closeTv = root.findViewById(R.id.closeTv);
        TextView rulesContentTv = root.findViewById(R.id.ruleContentTv);
        closeTv.setOnClickListener(this);
        // The text shown is whatever rulesContent holds when the view is created.
        rulesContentTv.setText(Html.fromHtml(rulesContent));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeTv) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state fills the field only while it is still null, so a value set earlier wins.
        if (savedInstanceState != null && rulesContent == null) {
            rulesContent = savedInstanceState.getString(KEY_RULES_CONTENT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_RULES_CONTENT, rulesContent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        FragmentActivity curActivity = (FragmentActivity) (activity = getActivity());
        if (dialog != null && curActivity != null) {
            dialog.setCanceledOnTouchOutside(false);
            // Outside taps and normal cancelling are both disabled; the key listener below handles
            // the back key instead.
            dialog.setCancelable(false);
            //设置弹出位置
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.gravity = Gravity.CENTER;//设置位置

            dialogWindow.setAttributes(params);
            // The transparent window background leaves only the inflated layout visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_rules_h5, container, false);
        initViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back dismisses the dialog, but false is returned, so the event is not marked as
                // consumed.
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                    return false;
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
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            // Queues removal of this fragment before super.show adds it again under the tag.
            ft.remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            // Any exception lands here, such as super.show committing after the host state was
            // saved.
            showAllowingStateLoss(fm, tag);
        }
    }

    public void showWithContent(FragmentManager fragmentManager, String task, String content) {
        this.rulesContent = content;
        show(fragmentManager, task);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Uses reflection to set the same private DialogFragment flags that show normally
            // sets. If a field is absent, the stack trace is printed and the add still goes ahead.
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
        // Unlike commit, this does not throw when the host state has already been saved.
        ft.commitAllowingStateLoss();
    }
}

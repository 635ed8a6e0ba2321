/*
 * An untitled, cancelable dialog that shows a message and a description and tells an optional
 * LifecycleCallback which of its two buttons was pressed. The setters return the dialog so they
 * can be chained before show(). Each button press runs the callback first and then dismisses the
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * 确定弹窗
 */
public class ConfirmDialog  extends Dialog implements View.OnClickListener {
    private TextView messageView;
    private TextView descriptionView;
    private LifecycleCallback listener;
    private View contentView;

    public ConfirmDialog(Context context) {
        super(unwrapActivity(context));
        // requestWindowFeature has to run before setContentView below. A failure here is only
        // printed, so the dialog is still built, just possibly with a title area.
        try {
            //设置无标题
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        contentView = View.inflate(context, R.layout.open_qx_confirm_layout, null);
        bindViews(contentView);
        setContentView(contentView);
        // A back press dismisses the dialog without going through onClick, so the listener is not
        // told in that case.
        setCancelable(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.blank);
        }
    }

    private void bindViews(View view) {
        TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        messageView = view.findViewById(R.id.dialogMessage);
        descriptionView = view.findViewById(R.id.dialog_description);
        Button confirmBtn = view.findViewById(R.id.confirm);
        Button cancelBtn = view.findViewById(R.id.cancel);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    // 子 Activity 时取其最外层的父 Activity
    private static Context unwrapActivity(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. The recursion
        // stops at the first Activity that is not a child.
        Activity activity = (Activity) context;
        return activity.isChild() ? (Activity) unwrapActivity(activity.getParent()) : activity;
    }


    @Override
    public void onClick(View v) {
        // Confirm maps to listener.onFinish and cancel maps to listener.onStart. dismiss() runs
        // after either branch, with or without a listener.
        if (v.getId() == R.id.confirm) {
            if (null != listener) {
                listener.onFinish();
            }
        } else if (v.getId() == R.id.cancel) {
            if (null != listener) {
                listener.onStart();
            }
        }
        dismiss();
    }


    @Override
    public void show() {
        super.show();
    }

    public ConfirmDialog setMessage(String message) {
        // The views are bound in the constructor, so these checks only matter if the layout lacks
        // the matching ids.
        if (null != messageView) {
            messageView.setText(message);
        }
        return this;
    }

    public ConfirmDialog setDescription(String desc) {
        if (null != descriptionView) {
            descriptionView.setText(desc);
        }
        return this;
    }

    public ConfirmDialog setListener(LifecycleCallback listener) {
        this.listener = listener;
        return this;
    }
}

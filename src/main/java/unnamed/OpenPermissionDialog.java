/*
 * A plain Dialog with confirm and cancel buttons, a settable message and a LifecycleCallback
 * notified on either button. The constructor unwraps the context to the top-level Activity,
 * requests no title, inflates and binds the layout, then installs it. Each button press reports to
 * the listener and then dismisses the dialog, and the setters return the dialog for chaining.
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

public class OpenPermissionDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private LifecycleCallback listener;
    private TextView messageView;

    public OpenPermissionDialog(Context context) {
        super(unwrapActivity(context));
        try {
            // A window feature must be requested before setContentView, so this runs first; a
            // failure is only logged.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflated with the caller's context, not the unwrapped parent that the dialog itself
        // uses.
        contentView = View.inflate(context, R.layout.open_per_confirm_layout, null);
        initViews(contentView);

        setContentView(contentView);
        setCancelable(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.blank);
        }
    }

    private void initViews(View contentView) {
        TextView title = contentView.findViewById(R.id.dialogTitle);
        messageView = contentView.findViewById(R.id.dialogMessage);
        Button btn_confirm = contentView.findViewById(R.id.confirm);
        Button btn_cancel = contentView.findViewById(R.id.cancel);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private static Context unwrapActivity(Context context) {
        // The cast throws ClassCastException for a context that is not an Activity; child
        // activities are followed up to their outermost parent.
        Activity activity = (Activity) context;
        if (activity.isChild()) {
            return unwrapActivity(activity.getParent());
        }
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Confirm calls onFinish and cancel calls onStart; the dialog is dismissed after either,
        // and also after a click on any other view.
        if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.onFinish();
            }
        } else if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onStart();
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }


    public OpenPermissionDialog setListener(LifecycleCallback listener) {
        this.listener = listener;
        return this;
    }

    public OpenPermissionDialog setMessage(String message) {
        // messageView is bound in the constructor, so this check only guards a layout that lacks
        // that view.
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }
}

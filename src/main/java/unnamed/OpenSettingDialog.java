/*
 * A bottom dialog that offers to open settings. It inflates its own layout; a tap on the
 * open-setting text notifies the listener and then dismisses, while a tap anywhere on the root
 * view only dismisses.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.garrilix.wifi.R;

public class OpenSettingDialog extends BottomDialog implements View.OnClickListener {

    private OnOpenSettingListener listener;

    public OpenSettingDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_setting_flow, null);
    }

    @Override
    public void setContent(View view) {
        // The base setContent runs before the handlers are attached. Both ids must exist in the
        // inflated layout, or findViewById returns null and setting the listener fails.
        super.setContent(view);

        View openSettingView = view.findViewById(R.id.openSettingTv);
        View rootView = view.findViewById(R.id.rootView);
        openSettingView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.openSettingTv) {
            // The listener is optional, and the dialog dismisses whether or not one is set.
            if (listener != null) {
                listener.onOpenSettingClick();
            }
            dismiss();
        } else if (viewId == R.id.rootView) {
            dismiss();
        }
    }

    public void setOnOpenSettingListener(OnOpenSettingListener listener) {
        this.listener = listener;
    }

    public interface OnOpenSettingListener {
        void onOpenSettingClick();
    }

}

package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * 分享: asks the user to paste the invite text (already copied) into WeChat. The share button
 * reports onFinish, after which the host opens WeChat; onStart is reported when the dialog shows.
 */
public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {
    private LifecycleCallback lifecycleCallback;

    public static ShareDialog newInstance() {
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.shareTv).setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        if (lifecycleCallback != null) {
            lifecycleCallback.onStart();
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() == R.id.shareTv && lifecycleCallback != null) {
            lifecycleCallback.onFinish();
        }
    }

    public void setLifecycleCallback(LifecycleCallback callback) {
        this.lifecycleCallback = callback;
    }
}

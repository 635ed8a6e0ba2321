package unnamed;

import android.os.Bundle;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * The first-visit introduction of the daily ATM. Closing it runs the confirm callback (set through
 * setConfirmCallback), which leads on to the task guide.
 */
public class AtmGuideDialog extends BaseDialogFragment {

    public static AtmGuideDialog newInstance() {
        AtmGuideDialog dialog = new AtmGuideDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_atm_guide;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.knowTv).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}

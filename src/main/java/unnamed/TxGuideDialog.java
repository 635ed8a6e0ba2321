/*
 * Shows a dialog with a looping Lottie animation and an animated button; tapping the button or the
 * close icon closes it.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilix.wifi.R;

public class TxGuideDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Created with an empty argument bundle.
     */
    public static TxGuideDialog newInstance() {
        Bundle args = new Bundle();
        TxGuideDialog txGuideDialog = new TxGuideDialog();
        txGuideDialog.setArguments(args);
        return txGuideDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tx_guide;
    }

    @Override
    protected void onViewCreated(View view) {
        // Sets the inherited tag, sets the window animation style when a window exists, and starts
        // the looping animation before the click listeners are wired.
        tag = "TxGuideDialogFragment";
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.redDialogWindowAnim);
        }
        ImageView btnIv = view.findViewById(R.id.btnIv);
        ImageView closeIv = view.findViewById(R.id.closeIv);
        LottieAnimationView txGuideView = view.findViewById(R.id.dialog_tx_guide_dialog);
        txGuideView.enableMergePathsForKitKatAndAbove(true);
        txGuideView.loop(true);
        txGuideView.playAnimation();
        closeIv.setOnClickListener(this);
        btnIv.setOnClickListener(this);
        btnIv.setVisibility(View.VISIBLE);
      // The button's animation is attached with setAnimation rather than started directly.
      Animation btnAnim= AnimationUtils.loadAnimation(context,R.anim.dialog_double_btn_anim);
        btnIv.setAnimation(btnAnim);
    }

    @Override
    public void onClick(View v) {
        // The button closes with true and the close icon with false; clicks on other views do
        // nothing.
        switch (v.getId()) {
            case R.id.btnIv:
                closeDialog(true);
                break;
            case R.id.closeIv:
                closeDialog(false);
                break;
        }
    }
}

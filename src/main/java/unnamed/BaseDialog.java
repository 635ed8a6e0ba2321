package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog built from a layout, sized to a fraction of the screen width, with optional show and
 * dismiss animations played on the window's view.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Width as a fraction of the screen width, e.g. 0.9f.
     */
    protected abstract float getWidthPercent();

    @Nullable
    protected abstract AnimatorSet getShowAnimator();

    @Nullable
    protected abstract AnimatorSet getDismissAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getWidthPercent());
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    @Override
    public void show() {
        super.show();
        AnimatorSet animator = getShowAnimator();
        if (animator != null) {
            animator.setTarget(getWindow().getDecorView());
            animator.start();
        }
    }

    /**
     * With a dismiss animation the dialog closes when the animation ends.
     */
    @Override
    public void dismiss() {
        AnimatorSet animator = getDismissAnimator();
        if (animator == null) {
            super.dismiss();
            return;
        }
        animator.setTarget(getWindow().getDecorView());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseDialog.super.dismiss();
            }
        });
        animator.start();
    }
}

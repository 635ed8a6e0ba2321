/*
 * Shows a picker either as a centered Dialog or as a full-screen overlay added to a decor view,
 * with enter and exit animations chosen from gravity. Before show or dismiss are used,
 * pickerOptions must be set and initView and initAnimation must have run, because those paths read
 * contentContainer, rootView, the decor view and both animations. show and dismiss branch on
 * isDialog. The dialog path hands off to Dialog. The overlay path uses isAddedToWindow and
 * isDismissing so that repeated calls are ignored and the view is removed only after the exit
 * animation. Back-key presses and optional outside touches both lead to dismiss, and
 * onDismissListener fires once the overlay is removed or the dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.R;

public class BasePickerView {
    protected ViewGroup contentContainer;
    protected View contentView;
    private Context context;
    private Dialog dialog;
    private ViewGroup dialogView;
    /**
     * 80 is Gravity.BOTTOM. PickerAnimUtils maps this value to the animation resources that
     * initAnimation loads.
     */
    protected int gravity = 80;
    private Animation inAnimation;
    /**
     * Set as soon as show attaches the overlay and cleared only in the runnable posted by
     * dismissImmediately.
     */
    private boolean isAddedToWindow;
    /**
     * Blocks a second exit animation while one is running. Only the posted removal in
     * dismissImmediately resets it.
     */
    private boolean isDismissing;
    private OnResultListener onDismissListener;
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes only the Back key (code 4) on key-down (action 0) while showing, turning it
            // into dismiss. Every other key is passed on.
            if (keyCode != 4 || event.getAction() != 0 || !BasePickerView.this.isShowing()) {
                return false;
            }
            BasePickerView.this.dismiss();
            return true;
        }
    };
    protected PickerOptions pickerOptions;
    private Animation outAnimation;
    private ViewGroup rootView;
    private boolean animationEnabled = true;
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on touch-down (action 0) but returns false, so the touch still reaches the
            // views below.
            if (event.getAction() == 0) {
                BasePickerView.this.dismiss();
            }
            return false;
        }
    };

    public BasePickerView(Context context) {
        this.context = context;
    }

    /**
     * Loads the resource PickerAnimUtils picks for gravity with the flag false. dismiss plays this
     * animation.
     */
    private Animation getInAnimation() {
        return AnimationUtils.loadAnimation(this.context, PickerAnimUtils.getAnimRes(this.gravity, false));
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * The content container is animated only after the overlay is in the hierarchy. The animation
     * stored in outAnimation is the one played on show.
     */
    private void addViewToWindow(View view) {
        this.pickerOptions.decorView.addView(view);
        if (this.animationEnabled) {
            this.contentContainer.startAnimation(this.outAnimation);
        }
    }

    private void showDialog() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    /**
     * Same mapping as getInAnimation but with the flag true. This animation plays when the overlay
     * is shown.
     */
    private Animation getOutAnimation() {
        return AnimationUtils.loadAnimation(this.context, PickerAnimUtils.getAnimRes(this.gravity, true));
    }

    public boolean isDialog() {
        throw null;
    }

    public void dismiss() {
        if (isDialog()) {
            dismissDialog();
        } else if (!this.isDismissing) {
            // In overlay mode the view is removed only when inAnimation ends. The flag can be set
            // after dismissImmediately because that method just posts its work, and the posted
            // runnable resets the flag later.
            if (this.animationEnabled) {
                // The listener is replaced on each call, so the animation that finishes last
                // triggers the removal.
                this.inAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        BasePickerView.this.dismissImmediately();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.contentContainer.startAnimation(this.inAnimation);
            } else {
                dismissImmediately();
            }
            this.isDismissing = true;
        }
    }

    protected void initView() {
        // MATCH_PARENT width and WRAP_CONTENT height, anchored at Gravity.BOTTOM (80) inside the
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, 80);
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        if (isDialog()) {
            // Dialog mode inflates without a parent and makes the background transparent (color
            // 0). The content gets 30px side margins, and a tap anywhere on the dialog view
            // dismisses.
            this.dialogView = (ViewGroup) layoutInflater.inflate(R.layout.layout_basepickerview, null, false);
            this.dialogView.setBackgroundColor(0);
            this.contentContainer = (ViewGroup) this.dialogView.findViewById(R.id.content_container);
            params.leftMargin = 30;
            params.rightMargin = 30;
            this.contentContainer.setLayoutParams(params);
            initDialog();
            this.dialogView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BasePickerView.this.dismiss();
                }
            });
        } else {
            // With no decorView supplied, the Activity's decor view is used, so context must then
            // be an Activity or the cast throws.
            if (this.pickerOptions.decorView == null) {
                this.pickerOptions.decorView = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
            }
            // Passing decorView with attachToRoot false only supplies layout params. The view is
            // attached later in show, and the next line makes the root fill the decor view.
            this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.layout_basepickerview, this.pickerOptions.decorView, false);
            this.rootView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            // A bgWheelColor of -1 keeps the inflated background; any other value is applied.
            if (this.pickerOptions.bgWheelColor != -1) {
                this.rootView.setBackgroundColor(this.pickerOptions.bgWheelColor);
            }
            this.contentContainer = (ViewGroup) this.rootView.findViewById(R.id.content_container);
            this.contentContainer.setLayoutParams(params);
        }
        // Focus is needed so the Back-key listener receives events; show requests it on the
        // overlay.
        setFocusable(true);
    }

    /**
     * Does nothing until initView has inflated dialogView. The cancelable flag follows showSecond,
     * and gravity 17 centers the window.
     */
    public void initDialog() {
        if (this.dialogView != null) {
            this.dialog = new Dialog(this.context, R.style.custom_dialog2);
            this.dialog.setCancelable(this.pickerOptions.showSecond);
            this.dialog.setContentView(this.dialogView);
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_scale_anim);
                window.setGravity(17);
            }
            // In dialog mode the dismiss listener is called from here rather than from
            // dismissImmediately.
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (BasePickerView.this.onDismissListener != null) {
                        BasePickerView.this.onDismissListener.onResult(BasePickerView.this);
                    }
                }
            });
        }
    }

    /**
     * Both animations are resolved from gravity at this point, so gravity must be final before
     * this is called.
     */
    protected void initAnimation() {
        this.outAnimation = getOutAnimation();
        this.inAnimation = getInAnimation();
    }

    /**
     * Returns false in dialog mode. In overlay mode, a parent link or the flag counts as showing,
     * so the picker still reports showing during the exit animation and until the posted removal
     * runs.
     */
    public boolean isShowing() {
        if (isDialog()) {
            return false;
        }
        return this.rootView.getParent() != null || this.isAddedToWindow;
    }

    public void dismissImmediately() {
        // Removal is posted to the decor view's queue instead of running inside the animation
        // callback. The flags are reset and the listener is notified in the same step.
        this.pickerOptions.decorView.post(new Runnable() {
            public void run() {
                BasePickerView.this.pickerOptions.decorView.removeView(BasePickerView.this.rootView);
                BasePickerView.this.isAddedToWindow = false;
                BasePickerView.this.isDismissing = false;
                if (BasePickerView.this.onDismissListener != null) {
                    BasePickerView.this.onDismissListener.onResult(BasePickerView.this);
                }
            }
        });
    }

    public void setFocusable(boolean focusable) {
        ViewGroup view;
        if (isDialog()) {
            view = this.dialogView;
        } else {
            view = this.rootView;
        }
        // Focusable in touch mode as well, so the view can hold focus and get key events after
        // touch input.
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (focusable) {
            view.setOnKeyListener(this.onKeyListener);
        } else {
            view.setOnKeyListener(null);
        }
    }

    public View findViewById(int id) {
        return this.contentContainer.findViewById(id);
    }

    /**
     * Reapplies showSecond to an existing dialog after the options change. Before initDialog this
     * does nothing.
     */
    public void updateDialogCancelable() {
        if (this.dialog != null) {
            this.dialog.setCancelable(this.pickerOptions.showSecond);
        }
    }

    public void show() {
        if (isDialog()) {
            showDialog();
        } else if (!isShowing()) {
            this.isAddedToWindow = true;
            addViewToWindow(this.rootView);
            this.rootView.requestFocus();
        }
    }

    /**
     * Has effect only once initView has set rootView in overlay mode. The listener goes on the
     * outmost container.
     */
    protected BasePickerView setOutsideTouchable(boolean outsideTouchable) {
        if (this.rootView != null) {
            View view = this.rootView.findViewById(R.id.outmost_container);
            if (outsideTouchable) {
                view.setOnTouchListener(this.onTouchListener);
            } else {
                view.setOnTouchListener(null);
            }
        }
        return this;
    }
}

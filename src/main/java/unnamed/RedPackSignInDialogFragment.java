/*
 * Top-aligned dialog fragment that the back key and outside touches cannot cancel, so its open and
 * close buttons are the only ways out. When its view is created it counts down from 3 and then
 * clicks the open button itself, unless the loaded config turns auto-send off, in which case the
 * close button appears after 3 seconds instead. Either button notifies the LifecycleCallback and
 * then closes the dialog. Closing and onDismiss both clear the shown flag and cancel the timer.
 * show detaches any earlier attachment first and falls back to a state-loss commit if the normal
 * show throws.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.StatisticsUtils;

import java.lang.reflect.Field;

public class RedPackSignInDialogFragment extends DialogFragment implements View.OnClickListener {
	private String TAG = "RedPackSignInDialogFragment";
	private Dialog dialog;
	private View openButton;
	private ImageView closeButton;
	private TextView countDownText;
	private CountDownTimer countDownTimer;

	private Activity activity;
	private LifecycleCallback listener;
	/**
	 * True while a countdown runs, so a second timer is not started on top of it.
	 */
	private boolean counting;
	/**
	 * Number shown on the next tick, starting at 3 and lowered after each display.
	 */
	private int countdownSeconds;
	/**
	 * Set when the views are built and cleared on close or dismiss; callers read it through
	 * isShown.
	 */
	private boolean shown;

	private void cancelTimer() {
		LogUtils.logError(TAG, "cancelTimerOut");
		// Cleared before cancelling so that a later startCountDown can run again.
		counting = false;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void initViews(View view) {
		shown = true;
		openButton = view.findViewById(R.id.openIv);
		countDownText = view.findViewById(R.id.countDownTv);
		closeButton = view.findViewById(R.id.closeIv);

		openButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The entry animation plays on the open button only.
		Animation mAnimEnter = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
		openButton.setAnimation(mAnimEnter);

		startCountDown();
	}

	/**
	 * 3秒后显示关闭
	 */
	private void showCloseDelayed() {
		ThreadUtils.postDelayed(new DelayedTask() {
			@Override
			public void run() {
				if (closeButton != null) {
					closeButton.setVisibility(View.VISIBLE);
				}
			}
		}, 3000);
	}

	private void closeDialog() {
		shown = false;
		cancelTimer();
		try {
			dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCountDown() {
		AppConfigBean config = AppConfigLoader.config;
		// A null config counts as auto-send on, so the countdown still runs.
		if (config != null && !config.isSignAutoSwitch()) {
			showCloseDelayed();
			return;
		}

		if (counting) {
			return;
		}
		// Drops any leftover timer before a new one is created.
		cancelTimer();

		counting = true;
		countdownSeconds = 3;
		// Ticks once a second over 3.5 s; each tick shows the current count and then lowers it by
		// one.
		countDownTimer = new CountDownTimer(3500, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Skips all UI work once the host activity is gone or the fragment is no longer
				// attached.
				if (isActivityInvalid() || countDownText == null) {
					return;
				}
				countDownText.setVisibility(View.VISIBLE);
				countDownText.setText(countdownSeconds + "s后自动发送奖励");
				countdownSeconds--;
			}

			@Override
			public void onFinish() {
				if (isActivityInvalid() || countDownText == null) {
					return;
				}
				// Resets the timer state before the automatic click, which closes the dialog
				// anyway.
				cancelTimer();
				countDownText.setText("0s后自动发送奖励");
				if (openButton != null) {
					// The automatic click goes through onClick just like a tap, so the listener
					// gets onFinish.
					openButton.performClick();
				}
			}
		};
		countDownTimer.start();
	}

	public static RedPackSignInDialogFragment newInstance() {
		RedPackSignInDialogFragment fragment = new RedPackSignInDialogFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.openIv:
				if (listener != null) {
					// Open, whether tapped or auto-clicked, maps to onFinish; close maps to
					// onStart.
					listener.onFinish();
				}
				break;
			case R.id.closeIv:
				if (listener != null) {
					listener.onStart();
				}
				break;
			default:
				break;
		}
		// Runs after every click, including unknown ids, so any click closes the dialog.
		closeDialog();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		dialog = getDialog();
		activity = getActivity();
		if (dialog != null && activity != null) {

			// Together with the back-key handler below, this leaves the buttons as the only way to
			// leave the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.gravity = Gravity.TOP;
			// A transparent background at full width means only the layout's own content shows at
			// the top of the screen.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
			attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(attributes);
		}
		View view = inflater.inflate(R.layout.dialog_red_pack_sign_in, container, false);
		initViews(view);
		// Logs a show event each time the view is created.
		StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_show_qd");
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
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
		shown = false;
		cancelTimer();
	}

	public void show(FragmentManager fragmentManager, String tag) {

		try {
			// Detaches this fragment if it was already added before showing it again.
			fragmentManager.beginTransaction().remove(this).commit();
			super.show(fragmentManager, tag);
		} catch (Exception e) {
			// Used when the normal show throws, for example after the activity state has been
			// saved.
			showAllowingStateLoss(fragmentManager, tag);
		}
	}

	public void showAllowingStateLoss(FragmentManager manager, String tag) {
		try {
			// Sets the private DialogFragment flags that show() would set, by reflection, so a
			// manual add with commitAllowingStateLoss behaves like show; if a field is missing
			// this is only logged.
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
		ft.commitAllowingStateLoss();
	}

	public void setListener(LifecycleCallback listener) {
		this.listener = listener;
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * True when the activity is gone or finishing, or when the fragment is not attached.
	 */
	protected boolean isActivityInvalid() {
		return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
	}
}

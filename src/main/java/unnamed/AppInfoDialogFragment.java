/*
 * Shows a centred dialog with an installed app's icon, title, version, first-install date, size
 * and dangerous permissions, all taken from a TaskInfo, and passes an uninstall request to a
 * listener. newInstance stores the task and the listener. onCreateView styles the dialog window,
 * inflates the layout, binds the views through bindViews and fills them through fillData using
 * PackageManager. A click on either button closes the dialog; the uninstall button first hands the
 * task to the listener. show adds the fragment only when no fragment with its class-name tag is
 * already in the manager.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TaskInfo;
import com.garrilix.wifi.vfun.adapter.PermissionAdapter;
import com.garrilix.wifi.vfun.utils.AppUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 应用详情弹窗
 */

public class AppInfoDialogFragment extends DialogFragment implements View.OnClickListener {


  /**
   * View references filled by bindViews; they are null until onCreateView has run.
   */
  RoundedImageView iconView;
  TextView appNameView;
  TextView versionView;
  TextView dateView;
  TextView sizeView;

  RecyclerView permissionList;

  private TaskInfo taskInfo;
  private Dialog infoDialog;
  private UninstallListener listener;
  private PermissionAdapter permissionAdapter;
  private FragmentActivity fragmentActivity;


  /**
   * taskInfo and listener are kept in fields, not in arguments, so they are not restored if the
   * fragment is recreated; onCreateView then closes the dialog.
   */
  public static AppInfoDialogFragment newInstance(TaskInfo info,UninstallListener ue) {
    AppInfoDialogFragment dl = new AppInfoDialogFragment();
    dl.taskInfo = info;
    dl.listener = ue;
    return dl;
  }

  private void bindViews(View view) {
    iconView = view.findViewById(R.id.im_iconApp);
    appNameView = view.findViewById(R.id.tv_appname);
    versionView = view.findViewById(R.id.tv_version);
    dateView = view.findViewById(R.id.tv_date);
    sizeView = view.findViewById(R.id.tv_size);
    permissionList = view.findViewById(R.id.rcv_permission);
    View btn_cancel = view.findViewById(R.id.tv_cancel);
    View btn_uninstall = view.findViewById(R.id.tv_uninstall);
    btn_cancel.setOnClickListener(this);
    btn_uninstall.setOnClickListener(this);
  }

  /**
   * Needs a non-null taskInfo and an attached context. Title and version are set only when
   * non-empty, so the layout's text stays otherwise. getPackageInfo throws when the package is not
   * installed, and then date, size and the permission list stay unset.
   */
  private void fillData() throws PackageManager.NameNotFoundException {
    versionView.setSelected(true);
    PackageManager pm = getContext().getPackageManager();
    iconView.setImageDrawable(taskInfo.getAppinfo().loadIcon(pm));
    if (!TextUtils.isEmpty(taskInfo.getTitle()))
      appNameView.setText(taskInfo.getTitle());
    PackageInfo pi = pm.getPackageInfo(taskInfo.getPackageName(), 0);
    if (!TextUtils.isEmpty(pi.versionName))
      versionView.setText(pi.versionName);
    // The formatted install time is passed as the format argument of the date string resource; the
    // size string is built the same way.
    dateView.setText(getString(R.string.date, AppUtils.formatDate(pi.firstInstallTime)));
    sizeView.setText(getString(R.string.size, AppUtils.getAppSize(getActivity(), taskInfo.getPackageName())));

    permissionAdapter = new PermissionAdapter(taskInfo.getLstPermissonDangerous());
    permissionList.setAdapter(permissionAdapter);
  }

  @Override
  public void onClick(View view) {
    // The uninstall case has no break, so it runs on into default, which only breaks.
    switch (view.getId()) {
      case R.id.tv_cancel:
        break;
      case R.id.tv_uninstall:
        if (listener != null) {
          listener.onUninstall(taskInfo);
        }
      default:
        break;
    }
    // Reached for every click, so both buttons close the dialog.
    dismiss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Recreated by the system, the fragment has lost its task, so it closes instead of showing.
    if (taskInfo == null) {
      dismissAllowingStateLoss();
      return null;
    }
    // getDialog returns null when the fragment is used as a plain embedded fragment; the window
    // styling then does not run.
    infoDialog = getDialog();
    fragmentActivity = getActivity();
    if (infoDialog != null && fragmentActivity != null) {
      infoDialog.setCanceledOnTouchOutside(true);
      infoDialog.setCancelable(true);
      Window window = infoDialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
      // Dims the content behind to 70% and removes the window's own background, so only the
      // inflated layout is drawn.
      window.setDimAmount(0.7f);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    // Inflated with no parent, so the root layout params come from the dialog window rather than
    // from a container.
    View view = inflater.inflate(R.layout.dialog_app_infor, null);
    bindViews(view);
    // If the package is missing, the exception is only printed and the dialog still shows with
    // partly filled views.
    try {
      fillData();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Back closes the dialog and returns true, so the default back handling does not run; every
    // other key passes through.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dismiss();
          return true;
        } else {
          return false;
        }
      }
    });
    return view;
  }


  /**
   * 回调接口
   */
  public interface UninstallListener {
    /**
     * Called with the dialog's task just before the dialog dismisses itself.
     */
    void onUninstall(TaskInfo taskInfo);
  }

  // 重写父类的show方法
  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    // The tag argument is ignored and the class's simple name is used, so calling show again while
    // one instance is still added does nothing.
    String dialogTag = getClass().getSimpleName();
    Fragment fragment = manager.findFragmentByTag(dialogTag);
    if (fragment == null) {
      super.show(manager, dialogTag);
    }
  }

}

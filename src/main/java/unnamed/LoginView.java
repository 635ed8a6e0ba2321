/*
 * Fragment that wires its views and creates its presenter in onCreateView, then sends each tap to
 * the presenter by view id. The presenter reports back through the public methods: the loading
 * dialog, toasts for errors and messages, and finishLogin.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.ProgressDialog2;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信认证: the phone-code login page of MessageAuthActivity. The phone gets a code by sms, and
 * the phone and code are checked by LoginPresenter; a login posts UserVerityEvent and closes the
 * page.
 */
public class LoginView extends BaseFragment implements View.OnClickListener {
    private LoginPresenter presenter;
    private EditText phoneEt;
    private EditText codeEt;
    private ProgressDialog2 loadingDialog;

    public static LoginView newInstance() {
        return new LoginView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        phoneEt = view.findViewById(R.id.phoneEt);
        codeEt = view.findViewById(R.id.codeEt);
        view.findViewById(R.id.backIv).setOnClickListener(this);
        view.findViewById(R.id.getCodeTv).setOnClickListener(this);
        view.findViewById(R.id.loginTv).setOnClickListener(this);
        // A new presenter is made each time the view is created, holding the current host activity
        // and this fragment.
        presenter = new LoginPresenter(getActivity(), this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backIv) {
            // Back closes the whole host activity, not only this fragment.
            getActivity().finish();
        } else if (id == R.id.getCodeTv) {
            // Input is trimmed here; checking the phone is left to the presenter.
            presenter.requestSmsCode(phoneEt.getText().toString().trim());
        } else if (id == R.id.loginTv) {
            presenter.login(phoneEt.getText().toString().trim(), codeEt.getText().toString().trim());
        }
    }

    public void showLoading(String message, boolean cancelable) {
        // Any earlier dialog is dismissed first, because the field is about to point at a new one.
        hideLoading();
        if (getActivity() != null) {
            // With no activity, no dialog is created and the field keeps its previous dialog.
            loadingDialog = new ProgressDialog2(getActivity(), message, cancelable, true);
        }
    }

    public void hideLoading() {
        // Only a dialog that is showing is dismissed; the reference stays set.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showError(String message) {
        ToastUtils.showShort(message);
    }

    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    /**
     * The event is posted before the activity finishes, so its subscribers hear of the login even
     * as this page closes.
     */
    public void finishLogin() {
        ToastUtils.showShort("认证成功");
        EventBus.getDefault().post(new UserVerityEvent());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

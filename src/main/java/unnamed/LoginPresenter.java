/*
 * Validates phone and SMS-code input and passes valid requests to LoginApi, which is constructed
 * with this presenter. Both login and requestSmsCode check the phone first, show a loading
 * message, and then call LoginApi with AppApplication.getCachedValue(). The remaining public
 * methods forward results to the LoginView and do nothing when the view is null.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.garrilix.AppApplication;

public class LoginPresenter {

    private LoginView view;
    private LoginApi loginApi;

    public LoginPresenter(Activity context, LoginView view) {
        this.view = view;
        loginApi = new LoginApi(this);
    }

    private boolean isCodeValid(String code) {
        if (code==null||TextUtils.isEmpty(code)) {
            view.showMessage("请输入验证码");
            return false;
        }
        return true;
    }

    private boolean isPhoneValid(String phone) {

        if (phone==null||TextUtils.isEmpty(phone)) {
            view.showMessage("请输入电话号码");
            return false;
        }

        // Only the length is checked, so any 11 characters pass.
        if (phone.length() != 11) {
            view.showMessage("请输入11位电话号码");
            return false;
        }
        return true;
    }

    public void login(String phone, String code) {
        // && stops at the first failure, so only one validation message is shown and the code is
        // checked only after the phone passes.
        if (isPhoneValid(phone) && isCodeValid(code)) {
            view.showLoading("正在认证...", true);
            loginApi.login(AppApplication.getCachedValue(),phone,code);
        }
    }


    public void dismissLoading(){
        if (view!=null) view.hideLoading();
    }

    public void onLoginFinished() {
        if (view!=null)view.finishLogin();
    }

    public void onRequestFail(String str) {
        if(view!=null)view.showError(str);
    }

    public void requestSmsCode(String phone) {
        if (isPhoneValid(phone)) {
            view.showLoading("正在获取验证码", true);
            loginApi.sendSmsCode(AppApplication.getCachedValue(), phone);
        }
    }

    public void onSmsFail(String str) {
        if(view!=null)view.showError(str);
    }
}

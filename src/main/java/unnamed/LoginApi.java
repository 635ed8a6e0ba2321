/*
 * Both requests share one QdNetworkRequest client and report to the presenter given at
 * construction.
 */
package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.utils.UidManager;

/**
 * The phone-code requests of LoginPresenter: sending the sms code and logging in with it. Each
 * answer first ends the presenter's loading, then reports the outcome.
 */
public class LoginApi {
    private final LoginPresenter presenter;
    private final QdNetworkRequest api = new QdNetworkRequest();

    public LoginApi(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * phone is final so the success callback can store it; it is saved in UidManager before
     * onLoginFinished, so code run from there already sees the new phone.
     */
    public void login(String uid, final String phone, String code) {
        api.getByCategory(uid, phone, code, new QdNetworkRequest.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                presenter.dismissLoading();
                UidManager.getInstance().setPhone(phone);
                presenter.onLoginFinished();
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                presenter.dismissLoading();
                presenter.onRequestFail(msg);
            }
        });
    }

    /**
     * A sent code only ends the loading and gives the presenter no success notice; only a failure
     * is reported, through onSmsFail.
     */
    public void sendSmsCode(String uid, String phone) {
        api.getByGroup(uid, phone, new QdNetworkRequest.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                presenter.dismissLoading();
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                presenter.dismissLoading();
                presenter.onSmsFail(msg);
            }
        });
    }
}

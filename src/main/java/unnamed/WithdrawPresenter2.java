package unnamed;

import android.app.Activity;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.utils.UidManager;

/**
 * 提现页: the withdraw page's requests for AtmWithdrawFragment. refresh loads the page (balance,
 * account and rules) through NetRequestCallback, which hands the answer back to onResult or
 * onError; submit withdraws, submitLocked unlocks a rule after its video, verifyToken hands the
 * one-key phone login token to the server.
 */
public class WithdrawPresenter2 {
    private final AtmWithdrawFragment view;
    private final NetRequestCallback pageRequest;
    private WithdrawModel withdrawModel;
    private UnlockModel unlockModel;
    private QdNetworkRequest tokenRequest;

    public WithdrawPresenter2(Activity activity, AtmWithdrawFragment view) {
        this.view = view;
        pageRequest = new NetRequestCallback(this);
    }

    public void refresh() {
        pageRequest.request(UidManager.getInstance().getUid(), "atm");
    }

    /**
     * The page answer arrives as Gson's maps, so it is turned back into JSON and read as UserInfo.
     */
    public void onResult(Object data, int type) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        view.bindUserInfo(gson.fromJson(gson.toJson(data), UserInfo.class));
    }

    public void onError(String msg, int code) {
        view.onRequestFailed(code, msg);
    }

    public void submit(String money, String withdrawId, String type) {
        if (withdrawModel == null) {
            withdrawModel = new WithdrawModel(new DataCallback3<WithdrawResult>() {
                @Override
                public void onSuccess(WithdrawResult data, int code) {
                    view.onWithdrawResponse(code, data);
                }

                @Override
                public void onFailure(String msg, int code) {
                    // The server's refusal (balance, daily limit ...) is shown as it says.
                    view.onRequestFailed(code, msg);
                }
            });
        }
        withdrawModel.requestWithdraw(UidManager.getInstance().getUid(), money, withdrawId, type);
    }

    /**
     * Unlocks a locked rule once its video was watched; the page is then reloaded with the rule open.
     */
    public void submitLocked(String withdrawId) {
        if (unlockModel == null) {
            unlockModel = new UnlockModel(new AnswerCallback<Object>() {
                @Override
                public void onSuccess(Object data, int code) {
                    view.openUnlockDialog();
                    refresh();
                }

                @Override
                public void onFailure(String msg, int code) {
                    view.onRequestFailed(code, msg);
                }
            });
        }
        unlockModel.unlock(UidManager.getInstance().getUid(), withdrawId);
    }

    public void verifyToken(String token) {
        if (tokenRequest == null) {
            tokenRequest = new QdNetworkRequest();
        }
        tokenRequest.getByAccount(UidManager.getInstance().getUid(), token, new QdNetworkRequest.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                view.onWxAuthSuccess();
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                view.onWithdrawError(msg, status);
            }
        });
    }
}

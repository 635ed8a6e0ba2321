/*
 * Each request takes an untyped result, writes it back to JSON with Gson and reads that as the
 * reward bean, then passes the bean to the presenter. A failure goes to the presenter's showError
 * with the status code.
 */
package unnamed;

import com.google.gson.Gson;
import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;

/**
 * Asks the backend for the home page's rewards: the gold of a traffic reward task (Task/reward)
 * and of a day's sign-in (Sign/sign, as the home step page signs in), and hands the result to
 * HomeNetSpeedPresenter.
 */
public class NetFlowModel {
    private HomeNetSpeedPresenter presenter;
    private QdNetworkRequest request = new QdNetworkRequest();

    public NetFlowModel(HomeNetSpeedPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestFlowReward(String uid, String taskType) {
        // Raw ResultCallback, so result arrives as an untyped object; the Gson round trip turns it
        // into a FlowRewardBean.
        request.getByPairAlt(uid, taskType, new QdNetworkRequest.ResultCallback() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                // A null result on success causes no call to the presenter at all.
                if (result != null) {
                    Gson gson = new Gson();
                    presenter.onFlowRewardReceived(gson.fromJson(gson.toJson(result), FlowRewardBean.class));
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                presenter.showError(msg, status);
            }
        });
    }

    public void requestSignReward(String uid, String day) {
        // The sign-in reward is sent as a post with the day, unlike the traffic reward request.
        request.postQueryByPair(uid, day, new QdNetworkRequest.ResultCallback() {
            @Override
            public void onSuccess(Object result, int status, String msg) {
                // As with the flow reward, a null result on success leaves the presenter
                // uninformed.
                if (result != null) {
                    Gson gson = new Gson();
                    presenter.showSignReward(gson.fromJson(gson.toJson(result), SignRewardBean.class));
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int status, String msg) {
                presenter.showError(msg, status);
            }
        });
    }
}

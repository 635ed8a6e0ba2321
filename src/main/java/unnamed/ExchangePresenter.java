package unnamed;

import android.os.Bundle;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.orhanobut.hawk.Hawk;

/**
 * The traffic-to-gold exchange of the home page: the gold that the traffic counted by
 * PollingService has earned so far (KEY_FLOW_REWARD_GOLD), handed to HomeNetSpeedPresenter as a
 * FlowExchangeBean. It holds nothing between the lifecycle calls.
 */
public class ExchangePresenter {
    private HomeNetSpeedPresenter presenter;

    /**
     * callback: a second listener, which the home page does not give (null).
     */
    public ExchangePresenter(HomeNetSpeedPresenter presenter, RechargeGoldCallback callback) {
        this.presenter = presenter;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void loadData(String uid) {
        FlowExchangeBean bean = new FlowExchangeBean();
        bean.setFlow(Hawk.get("KEY_FLOW_REWARD_GOLD", 0.0));
        if (presenter != null) {
            presenter.onFlowExchanged(bean);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        presenter = null;
    }
}

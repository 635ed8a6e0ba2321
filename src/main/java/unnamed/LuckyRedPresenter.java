package unnamed;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;

/**
 * The requests of the lucky red packet page: the page data (draws left) and one draw. Results go
 * to the controller's onResult, failures to its showMessage.
 */
public class LuckyRedPresenter {
    private LuckyRedController controller;
    private QdNetworkRequest client = new QdNetworkRequest();

    public LuckyRedPresenter(LuckyRedController controller) {
        this.controller = controller;
    }

    /**
     * Loads the page data for the user.
     */
    public void submitToken(String uid) {
        client.getByChannel(uid, new QdNetworkRequest.ResultCallback<LuckyRedPageBean>() {
            @Override
            public void onSuccess(LuckyRedPageBean data, int code, String msg) {
                if (controller != null && data != null) {
                    controller.onResult(data, code);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                if (controller != null) {
                    controller.showMessage(msg, code);
                }
            }
        });
    }

    /**
     * Draws one red packet for the user.
     */
    public void loadRedPacket(String uid) {
        client.getByRange(uid, new QdNetworkRequest.ResultCallback<LuckyRedGoBean>() {
            @Override
            public void onSuccess(LuckyRedGoBean data, int code, String msg) {
                if (controller != null && data != null) {
                    controller.onResult(data, code);
                }
            }

            @Override
            public void onFailure2(boolean isDataError, int code, String msg) {
                if (controller != null) {
                    controller.showMessage(msg, code);
                }
            }
        });
    }

    public void release() {
        client.cancelAll();
        controller = null;
    }
}

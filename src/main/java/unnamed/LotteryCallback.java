/*
 * Receives a lottery's outcome (cancel, result, general or lottery error) and requests to refresh
 * or pause its view.
 */
package unnamed;

import com.garrilix.wifi.bean.CircleLotteryResultData;

public interface LotteryCallback {

    void onCancel();

    void onResult(CircleLotteryResultData response);

    void onError(String msg);

    void onLotteryError(String errMsg);

    void refreshLotteryView();

    void pauseLotteryView();
}

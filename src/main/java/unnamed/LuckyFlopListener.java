package unnamed;

import com.garrilix.wifi.bean.LuckyFlopInfoData;

/**
 * Receives what happens on the lucky flop page: a flop result to show, the red packet prompt, the
 * rules, the task id of a clicked banner, and load errors.
 */
public interface LuckyFlopListener {
    void onSuccess(LuckyFlopInfoData data);

    void onClose();

    void onReward(String action, String desc);

    void onError(String msg);

    void onLuckyFlopError(String errMsg);
}

package unnamed;

import com.garrilix.wifi.bean.DpRewardData;

/**
 * Result of the fixed-screen reward request (DpRewardModel): the reward data with the server's
 * message, or an error message ("done" once today's reward is used up).
 */
public interface RewardListener {

    void onReward(DpRewardData data, String msg);

    void onError(String msg);
}

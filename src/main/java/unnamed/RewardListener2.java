package unnamed;

/**
 * Told by the reward progress bar (CustomCircleProgressBar) once its progress reaches the maximum.
 */
public interface RewardListener2 {

    void onRewardTaskDone();
}

package unnamed;

/**
 * Result of a gold reward request: the gold amount with a message, or an error message.
 */
public interface RewardCallback {

    void onGoldReceived(int gold, String msg);

    void onError(String msg);
}

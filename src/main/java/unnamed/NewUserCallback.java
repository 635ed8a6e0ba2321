package unnamed;

/**
 * Told when a new-user reward dialog closes: a status code and a message or value.
 */
public interface NewUserCallback {
    void onNewUserReward(int status, String msg);
}

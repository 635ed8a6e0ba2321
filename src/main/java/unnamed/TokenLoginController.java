package unnamed;

/**
 * Runs the one-key (token) login page of the phone verification SDK for a screen: set up before
 * the token is asked for, kept in step with the screen, and taken down once a result is in.
 */
public interface TokenLoginController {
    void start();

    void onResume();

    void release();
}

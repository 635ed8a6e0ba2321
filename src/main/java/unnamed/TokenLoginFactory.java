package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.umeng.umverify.UMVerifyHelper;

/**
 * Base of the one-key login page: it holds the SDK helper and the screen size (in dp) that a
 * subclass lays the page out by, and create() makes the app's page, OneKeyLoginPageConfig.
 */
public abstract class TokenLoginFactory implements TokenLoginController {
    protected Activity activity;
    protected UMVerifyHelper helper;
    protected int screenWidth;
    protected int screenHeight;

    public TokenLoginFactory(Activity activity, UMVerifyHelper helper) {
        this.activity = activity;
        this.helper = helper;
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static TokenLoginController create(Activity activity, UMVerifyHelper helper) {
        return new OneKeyLoginPageConfig(activity, helper);
    }

    /**
     * Registers the page's views and look with the helper.
     */
    public abstract void configureAuthPage();

    /**
     * Measures the screen for the page's orientation: the short side is the width in portrait and
     * the height in landscape.
     */
    protected void setOrientation(int orientation) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int shortSide = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        int longSide = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        screenWidth = landscape ? longSide : shortSide;
        screenHeight = landscape ? shortSide : longSide;
    }

    @Override
    public void start() {
        configureAuthPage();
    }

    /**
     * Back on the screen the login page was left open over: its loading state is stale.
     */
    @Override
    public void onResume() {
        helper.hideLoginLoading();
    }

    /**
     * Takes the page's custom views off the shared helper, so the next page starts clean.
     */
    @Override
    public void release() {
        helper.removeAuthRegisterXmlConfig();
        helper.removeAuthRegisterViewConfig();
    }
}

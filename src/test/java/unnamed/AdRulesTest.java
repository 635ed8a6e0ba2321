/*
 * Tests ad rules that live in static state. AdRateHelper.pickAdVariant reads the mis-click ratio
 * from AppConfigLoader.config, and AdCodeUtils picks codes from the old-user flag stored in Hawk.
 * Since config is static, resetConfig installs a fresh AppConfigBean after each test so a ratio
 * set here does not carry over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.AppConfigBean;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad rules: the splash's mis-click ratio and the choice of ad codes by user group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AdRulesTest {

    @After
    public void resetConfig() {
        AppConfigLoader.config = new AppConfigBean();
    }

    @Test
    public void theMisClickRatioIsAPercentageOfPicks() {
        // At 100 every pick returns 111 and wrongClickRate is 1.0, so the ratio is a percentage
        // divided by 100.
        AppConfigLoader.config.setKp_wrong_click_ratio(100);
        for (int i = 0; i < 50; i++) {
            assertEquals(111, AdRateHelper.pickAdVariant());
        }
        assertEquals(1.0, AdRateHelper.wrongClickRate, 0);

        // At 0 every pick returns 112.
        AppConfigLoader.config.setKp_wrong_click_ratio(0);
        for (int i = 0; i < 50; i++) {
            assertEquals(112, AdRateHelper.pickAdVariant());
        }

        // At 25, 4000 picks should give about 4000 * 0.25 = 1000 results of 111. The tolerance of
        // 150 accepts 850 to 1150 to absorb randomness.
        AppConfigLoader.config.setKp_wrong_click_ratio(25);
        int misClicks = 0;
        for (int i = 0; i < 4000; i++) {
            misClicks += AdRateHelper.pickAdVariant() == 111 ? 1 : 0;
        }
        assertEquals(1000, misClicks, 150);
    }

    @Test
    public void oldUsersGetTheFirstCodeOfEachPairFromTheNextCallOn() {
        // The flag is changed between calls and the codes follow, so each getter reads the flag on
        // every call.
        Hawk.put("KEY_IS_OLD_USER", false);
        assertEquals("947779966", AdCodeUtils.getSplashAdCode());
        assertEquals("947779975", AdCodeUtils.getFeedAdCode());
        assertEquals("887684267", AdCodeUtils.getRewardAdCode());

        Hawk.put("KEY_IS_OLD_USER", true);
        assertEquals("947779967", AdCodeUtils.getSplashAdCode());
        assertEquals("947779974", AdCodeUtils.getFeedAdCode());
        assertEquals("887684268", AdCodeUtils.getRewardAdCode());
        // The tool code does not depend on the group.
        assertEquals("887684258", AdCodeUtils.getToolAdCode());
    }
}

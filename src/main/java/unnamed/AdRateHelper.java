/*
 * Picks one of two ad variant codes at random, weighted by a percentage read from the loaded app
 * config.
 */
package unnamed;

import com.garrilix.wifi.utils.LogUtils;

public class AdRateHelper {
    public static double wrongClickRate = 0;

    /**
     * 随机获得广告的类型
     */
    public static int pickAdVariant() {
        // The percentage is cast before dividing, so a config value of 30 gives 0.3, and draws
        // from 0 up to 0.3 return 111.
        wrongClickRate = ((double) AppConfigLoader.config.getKpWrongClickRatio()) / 100;
        double randomNumber = Math.random();
        LogUtils.logError("DT-HomeSplashPresenter", "AdRandom randomNumber = " + randomNumber + " rate = " + wrongClickRate);
        if (randomNumber >= 0 && randomNumber <= wrongClickRate) {
            // 返回误点的类型
            return 111;
        } else {
            return 112;
        }
    }
}

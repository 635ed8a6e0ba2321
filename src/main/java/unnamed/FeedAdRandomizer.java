package unnamed;

/**
 * Picks the feed-ad variant the way AdRateHelper does for the splash: 111 (the mis-click type)
 * with the config's xxl_wrong_click_ratio as a percentage, otherwise 112.
 */
public class FeedAdRandomizer {

    public static int pickAdType() {
        double rate = ((double) AppConfigLoader.config.getXxlWrongClickRatio()) / 100;
        return Math.random() < rate ? 111 : 112;
    }
}

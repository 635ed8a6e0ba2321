package unnamed;

/**
 * The H5 ad page that the "free data" entries open. AppConfigLoader sets it from the config's
 * h5_ad_url; it is empty until a config with one has loaded.
 */
public class AdUrls {
    public static String AD_URL = "";
}

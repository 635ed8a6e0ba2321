package unnamed;

import com.garrilix.AppApplication;

public class UrlConfig {

    /**
     * Ends at token=, so callers append the token value directly.
     */
    public static String H5_URL = "https://h5.shop.example/h5/?env=inapp&token=";


    public static String getBaseUrl() {
        if (AppApplication.isDebug()) {

        }
        return "https://api.service.example/";
    }
}

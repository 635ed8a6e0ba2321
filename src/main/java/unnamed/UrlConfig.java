package unnamed;

import com.garrilix.AppApplication;

import okhttp3.HttpUrl;

public class UrlConfig {

    /**
     * System property naming the server that takes the place of every backend host of the app
     * (API, H5 pages, speed-test file), as a base URL such as "http://127.0.0.1:8080/". Unset, the
     * URLs below are used as written. H5_URL reads it once, when this class loads.
     */
    public static final String SERVER_PROPERTY = "garrilix.server";

    /**
     * Ends at token=, so callers append the token value directly.
     */
    public static String H5_URL = localize("https://h5.shop.example/h5/?env=inapp&token=");


    public static String getBaseUrl() {
        if (AppApplication.isDebug()) {

        }
        return localize("https://api.service.example/");
    }

    /**
     * Moves a backend URL onto the server named by SERVER_PROPERTY, keeping its path and query.
     */
    public static String localize(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        HttpUrl source = url == null ? null : HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}

/*
 * Callbacks for web page events: page start, load progress, and page finish.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewListener {
    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int progress);

    void onPageStarted(WebView view, String url, Bitmap favicon);
}

/*
 * Listener called with a scrolled view and three int positions.
 */
package unnamed;

import android.view.View;

public interface OnViewScrollListener {

    void onScrollChanged(View scrollView, int l, int t, int oldl);

}

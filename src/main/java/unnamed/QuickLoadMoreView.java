/*
 * Supplies the load-more footer layout and the ids of its loading, load-fail and load-end views
 * through the three id hooks of ViewVisibilityController.
 */
package unnamed;

import com.chad.library.R;

public final class QuickLoadMoreView extends ViewVisibilityController {
    @Override
    protected int getPrimaryId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override
    protected int getOptionalId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getSecondaryId() {
        return R.id.load_more_load_fail_view;
    }
}

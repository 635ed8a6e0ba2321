package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * Sets up a RecyclerView in one call.
 */
public class RecyclerBinder {

    /**
     * Gives the list its layout manager and adapter; nestedScrolling false lets an outer scrolling
     * parent scroll the list with the page.
     */
    public static void bind(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager,
                            RecyclerView.Adapter<?> adapter, boolean nestedScrolling) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(nestedScrolling);
        recyclerView.setAdapter(adapter);
    }
}

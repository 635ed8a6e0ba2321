/*
 * Listener called with the index of the newly selected page.
 */
package unnamed;

public interface PageSelectListener {

    void onPageSelected(int position);

}

/*
 * Callback that hands back a ViewHolder, its item value and that item's position.
 */
package unnamed;

public interface DataCallback2<T> {

    void onResult(ViewHolder holder, T duanInfoBean, int position);
}

/*
 * Read-only indexed access: an item count plus lookup by position.
 */
package unnamed;

public interface IndexedSource<T> {
    int size();
    T getItem(int position);
}

/*
 * Generic abstract base whose two final methods, as written, throw NullPointerException when
 * called.
 */
package unnamed;

import java.util.List;

public abstract class ArrayIndexHelper<T> {
    public final int getItemIndex(int adapterPosition) {
        throw null;
    }

    public final int findIndex(List<T> modelList, int modelHashcode){
        throw null;
    }
}

/*
 * Adapts a private list of items to list views: for each row getView picks a layout through
 * getLayoutId, obtains a ViewHolder for it, lets the subclass fill it through onResult and then
 * binds the item. replaceItems swaps the whole list and notifies observers.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewAdapter<T> extends BaseAdapter implements DataCallback2<T> {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Past the end it returns null instead of throwing, and isEnabled disables the same
        // positions.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, getLayoutId(item), position);
        onResult(holder, (T) item, position);
        holder.bind(item);
        return holder.getRootView();
    }

    @Override
    public boolean isEnabled(int position) {
        return position < items.size();
    }

    /**
     * Overriding it per item lets one adapter mix row layouts.
     */
    public int getLayoutId(Object item) {
        return layoutResId;
    }

    public void replaceItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public BaseViewAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseViewAdapter(Context context, int layoutResId, List items) {
        // Copies the caller's list; null gives an empty one.
        this.items = items == null ? new ArrayList() : new ArrayList(items);
        this.context = context;
        this.layoutResId = layoutResId;
    }
}

/*
 * Narrows BaseListAdapter so every row is inflated from layoutId into a CommonViewHolder. The base
 * convert hook casts the holder and forwards it to the typed convert that subclasses implement.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Same as BaseListAdapter, with rows held in CommonViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseListAdapter<T> {

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    /**
     * The cast holds because onCreateViewHolder below creates only CommonViewHolder instances.
     */
    @Override
    public void convert(ViewHolder holder, T item, int position) {
        convert((CommonViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}

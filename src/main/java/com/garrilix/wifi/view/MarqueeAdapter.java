/*
 * Base adapter for XMarqueeView: subclasses create and bind item views over a data list. Replacing
 * the list notifies the single registered change listener.
 */
package com.garrilix.wifi.view;

import android.view.View;

import java.util.List;

public abstract class MarqueeAdapter<T> {
    protected List<T> dataList;
    private DataChangedListener listener;

    /**
     * A null list is rejected here, but setDataList accepts null, which is why getCount treats
     * null as zero items.
     */
    public MarqueeAdapter(List<T> list) {
        dataList = list;
        if (dataList == null) {
            throw new RuntimeException("XMarqueeView datas is Null");
        }
    }

    public void setOnDataChangedListener(DataChangedListener listener) {
        // Only one listener is kept, and each call replaces the previous one.
        this.listener = listener;
    }

    public void setDataList(List<T> list) {
        dataList = list;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public abstract View createView(XMarqueeView parent);

    public abstract void bindItemView(View convertView, View parent, final int position);

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }
    public interface DataChangedListener{
        void onDataChanged();
    }
}

/*
 * Adapter for XMarqueeView that inflates one item view per line and fills it by position. The text
 * size depends only on the type given at construction, and the arrow is always hidden.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.view.XMarqueeView;

import java.util.List;

/**
 * Marquee of plain text lines (the sign-in dialog's words). Type "3" uses 15sp text like
 * MarqueeAdapter2; any other type 13sp.
 */
public class MarqueeAdapter extends com.garrilix.wifi.view.MarqueeAdapter<String> {
    private final Context context;
    private final String type;

    public MarqueeAdapter(List<String> dataList, Context context, String type) {
        super(dataList);
        this.context = context;
        this.type = type;
    }

    @Override
    public View createView(XMarqueeView parent) {
        // A null root means the layout_ attributes on the item's root tag are not applied; the
        // marquee view adds the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.marqueeview_item, null);
    }

    @Override
    public void bindItemView(View convertView, View parent, int position) {
        // If the context or list is missing or the position is out of range, binding stops and the
        // view keeps its previous content.
        if (context == null || dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        TextView marqueeTv = convertView.findViewById(R.id.marqueeTv);
        // TextUtils.equals accepts a null type, which gets the 13sp size.
        marqueeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextUtils.equals("3", type) ? 15 : 13);
        marqueeTv.setText(dataList.get(position));
        // The arrow is hidden on every bind, so a reused view never shows it.
        convertView.findViewById(R.id.arrowIv).setVisibility(View.GONE);
    }
}

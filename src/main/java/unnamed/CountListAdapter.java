/*
 * Feeds a list of CountInfo records into a list view, one row each showing the record's name, time
 * and signed amount. Rows are recycled: the first inflation caches the three text views in a
 * ViewHolder stored as the row's tag, and later calls fetch it back instead of searching again. A
 * null list simply shows no rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.utils.NumberUtils;

import java.util.List;

public class CountListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CountInfo> countList;
    /**
     * Shared field that every getView call overwrites; it only ever holds the holder of the row
     * currently being bound.
     */
    private ViewHolder holder = null;

    public CountListAdapter(Context context, List<CountInfo> countList) {
        this.inflater = LayoutInflater.from(context);
        this.countList = countList;
    }

    @Override
    public int getCount() {
        return countList != null ? countList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the CountInfo stored there.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.count_list_item, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.coin_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.coin_time);
            holder.numText = (TextView) convertView.findViewById(R.id.coin_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountInfo info = countList.get(position);
        // A null entry leaves a recycled row showing whatever text it last held.
        if (info != null) {
            holder.typeText.setText(info.getCountName());
            // The parsed number only decides the sign; the text shown is the original money
            // string, so "-5" shows as is and "5" shows "+5".
            int num = NumberUtils.parseAmount(info.getMoney());
            if (num < 0) {
                holder.numText.setText(info.getMoney());
            } else {
                holder.numText.setText("+" + info.getMoney());
            }
            holder.timeText.setText(info.getCreateTime());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView typeText;
        TextView timeText;
        TextView numText;
    }


}

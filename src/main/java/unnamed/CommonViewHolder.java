package unnamed;

import android.view.View;

/**
 * Same as ViewHolder; the holder type of CommonAdapter.
 */
public class CommonViewHolder extends ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
    }
}

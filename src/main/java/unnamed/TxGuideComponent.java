package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import com.garrilix.wifi.R;

/**
 * The tip under the first withdraw amount in the withdraw page's guide (layer_tx_guide).
 */
public class TxGuideComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_tx_guide, null);
    }

    /** Below the highlighted amount. */
    @Override
    public int getAnchor() {
        return 4;
    }

    /** Starting at its left edge. */
    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}

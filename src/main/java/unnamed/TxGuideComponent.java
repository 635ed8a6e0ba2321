package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * The tip under the first withdraw amount in the withdraw page's guide (layer_tx_guide).
 */
public class TxGuideComponent implements com.binioter.guideview.ue81 {
    @Override
    public View ᨳ(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_tx_guide, null);
    }

    /** Below the highlighted amount. */
    @Override
    public int ᔑ() {
        return 4;
    }

    /** Starting at its left edge. */
    @Override
    public int ਖ਼() {
        return 16;
    }

    @Override
    public int ກ() {
        return 0;
    }

    @Override
    public int ᢚ() {
        return 10;
    }
}

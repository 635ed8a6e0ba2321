package unnamed;

import com.garrilix.wifi.bean.HongBaoBean;

/**
 * Told when the user opens a red envelope of the red-envelope group that is not yet taken.
 */
public interface RedEnvelopeCallback {
    void onSportRedReceived(HongBaoBean bean);
}

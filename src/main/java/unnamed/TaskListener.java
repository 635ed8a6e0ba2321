package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

import java.util.List;

/**
 * Told by WifiListHelper what the home page's Wi-Fi card shows: the scanned list and the
 * connect state.
 */
public interface TaskListener {

    /**
     * The access points of the last scan, sorted; null when there are none.
     */
    void onAccessPointsLoaded(List<AccessPoint> accessPoints);

    /**
     * 0 ready, 1 Wi-Fi off, 2 location off, 3 no location permission.
     */
    void onConnectStateChanged(int state);
}

package unnamed;

import com.garrilix.wifi.v.sample.bean.AccessPoint;

/**
 * Receive events when scanning for wireless access points.
 */
public interface AccessPointListener {

    /**
     * New access point are found.
     */
    void onAccessPointFound(AccessPoint accessPoint, int count);

    /**
     * Scan status changed.
     */
    void onScanStatus(int status);

}

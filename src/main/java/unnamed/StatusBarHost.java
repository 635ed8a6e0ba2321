package unnamed;

/**
 * Told by WifiScanHelper when Wi-Fi is switched on or off, so a page can start or stop its
 * scanning and redraw its network state.
 */
public interface StatusBarHost {

    /**
     * @param state 1 when Wi-Fi is on, 3 when it is off
     */
    void onWifiStateChanged(int state);
}

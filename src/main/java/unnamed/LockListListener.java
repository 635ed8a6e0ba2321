/*
 * Callback contract for delivering lock entries and lock-state change results.
 */
package unnamed;

import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.List;

public interface LockListListener {
    void onLockListReceived(List<CommLockInfo> lockInfos);
    void onLockStateChanged(boolean success);
}

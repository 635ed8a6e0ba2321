/*
 * Callbacks a home view receives: refresh start and end, network errors, flow-exchange and sign-in
 * data, count updates, Wi‑Fi list item actions and access-point connects with their
 * WifiListHelper, state messages, login prompts, messages and progress.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.v.sample.bean.AccessPoint;

public interface HomeViewCallback {
    void onRefreshStart();

    void onNetworkError();

    void onFlowExchanged(FlowExchangeBean flowExchangeBean);

    void onMainSignInfo(HomeMainSignBean homeMainSignInfo);

    void onSignTask(HomeSignTask homeSignTask);

    void onCountUpdated(int count);

    void onItemAction(int dataId, WifiListHelper helper);

    void onRefreshEnd();

    void onStateChanged(String msg, boolean b);

    void onLoginRequired();

    void onAccessPointConnect(AccessPoint ap, int position, WifiListHelper helper);

    void onMessage(String msg);

    void onProgress(int progress);
}

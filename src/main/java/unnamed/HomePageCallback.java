package unnamed;

import com.garrilix.wifi.bean.HomeSignTask;

/**
 * Clicks in the home header row (MainFlowTopItemViewBinder, HomeUserInfoBinder) handed to the
 * page that shows it.
 */
public interface HomePageCallback {

    /**
     * The cash-out countdown was tapped; amount is the formatted lucky amount.
     */
    void onCashOutClick(String amount);

    /**
     * The sign-in entry was tapped; task is null when the list carries no sign task.
     */
    void onSignClick(HomeSignTask task);

    void onWithdrawClick();
}

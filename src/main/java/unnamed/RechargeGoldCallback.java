package unnamed;

import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.RechargeGoldBean;

import java.util.List;

/**
 * The presenter of the charging home page (HomeNetChangeView): the view asks it to load and submit,
 * and the home list and charge reward models (HomeListLoader, RechargeGoldModel) report to it.
 */
public interface RechargeGoldCallback {

    void loadData(int requestType);

    void submitSign(HomeMainSignBean bean);

    void submitMsg(String msg);

    void onListLoaded(List<Object> list, int requestType);

    void onListFailed(String msg, int requestType);

    /**
     * time is the remaining time in seconds.
     */
    void notifyTimer(int time, int requestType);

    void onRechargeGoldLoaded(RechargeGoldBean bean, int requestType);

    void onRechargeError(String msg, int requestType);
}

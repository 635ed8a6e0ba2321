/*
 * Callback interface that receives the home-page sign-in result bean.
 */
package unnamed;

import com.garrilix.wifi.bean.HomeMainSignBean;

/**
 * 首页签到
 */
public interface HomeSignCallback {
    void onSignResult(HomeMainSignBean bean);
}

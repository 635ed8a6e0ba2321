/*
 * Delivers a loaded banner list, or a failure with its task type and message.
 */
package unnamed;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

public interface BannerCallback {
    void onSuccess(List<BannerBean> bannerBeanList);
    void onFail(int taskType,String msg);
}

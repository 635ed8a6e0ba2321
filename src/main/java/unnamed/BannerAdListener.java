package unnamed;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

/**
 * Result callbacks for a banner ad request; success delivers a list.
 */
public interface BannerAdListener {
    /**
     * 广告成功回调
     * @param bannerAdInfo 广告对象
     */
    void onSuccess(List<BannerAdInfo> bannerAdInfo);

    /**
     * 广告失败
     * 获取广告失败
     */
    void onFail(int errorCode, String message);
}

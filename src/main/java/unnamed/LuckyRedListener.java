package unnamed;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Receives the outcome of a lucky red: go with data, close, or an error message.
 */
public interface LuckyRedListener {
    void onGoLuckyRed(LuckyRedGoBean dataBean);

    void onClose();

    void onError(String msg);
}

package unnamed;

import com.garrilix.wifi.bean.LuckyRedGoBean;

/**
 * Receives the outcome of a lucky red: go with data, close, or an error message; also the task id
 * of a clicked banner (setAdCode) and the page's show and hide (onPresenterReset,
 * onPresenterUpdate).
 */
public interface LuckyRedListener {
    void onGoLuckyRed(LuckyRedGoBean dataBean);

    void onClose();

    void onError(String msg);

    void setAdCode(String adCode);

    void onPresenterReset();

    void onPresenterUpdate();
}

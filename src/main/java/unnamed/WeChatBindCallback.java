/*
 * Receives the outcome of binding a WeChat account: user info on success, a message on error.
 */
package unnamed;

import com.garrilix.wifi.bean.WechatBean;

public interface WeChatBindCallback {
    void onBindSuccess(WechatBean wechatBean);

    void onBindError(String msg);
}

/*
 * Callbacks for flow-exchange data, title changes, named state events with a success flag, and
 * position selection.
 */
package unnamed;

import com.garrilix.wifi.bean.FlowExchangeBean;

public interface OnWifiEventListener {

    void onFlowExchange(FlowExchangeBean flowExchangeBean);

    void onTitleChanged(String sTitle);

    void onStateChanged(String event, boolean isSuc);

    void onPositionSelected(int positon);
}

package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.RefreshHomeEvent;

/**
 * Shows the gold won by a spin of the lucky wheel (the result's art).
 */
public class LotteryResultDialog extends GoldDialogFragment {

    public static LotteryResultDialog newInstance() {
        LotteryResultDialog dialog = new LotteryResultDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * fromHome tells whether the wheel is the home page's tab, whose data then refreshes.
     */
    public void showResult(FragmentManager manager, String tag, CircleLotteryResultData result, boolean fromHome) {
        int position = fromHome ? RefreshHomeEvent.POSITION_HOME_MAIN : RefreshHomeEvent.POSITION_HOME_OTHER;
        showWithData(manager, tag, String.valueOf(result.getArt()), position, "大转盘弹窗", "");
    }
}

/*
 * Each dialog is created with an empty arguments bundle and shown through
 * GoldDialogFragment.showWithData, with the flop's avt string, the non-home refresh position and
 * its label.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RefreshHomeEvent;

/**
 * Shows the gold on the flopped card (the result's avt).
 */
public class LuckyFlopGoldDialogFragment extends GoldDialogFragment {

    public static LuckyFlopGoldDialogFragment newInstance() {
        LuckyFlopGoldDialogFragment dialog = new LuckyFlopGoldDialogFragment();
        // The arguments are set before the fragment is added, because Fragment does not accept new
        // arguments once its state is saved.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void showDialog(FragmentManager manager, String tag, LuckyFlopInfoData info) {
        // The refresh position is always POSITION_HOME_OTHER, unlike LotteryResultDialog, which
        // picks it by fromHome.
        showWithData(manager, tag, info.getAvt(), RefreshHomeEvent.POSITION_HOME_OTHER, "幸运翻牌弹窗", "");
    }
}

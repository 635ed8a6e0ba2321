package unnamed;

import android.os.Bundle;

/**
 * The gold dialog of the game pages: a GoldDialogFragment that also keeps the id with which the
 * server lets the reward be doubled.
 */
public class GameGoldDialogFragment extends GoldDialogFragment {

    public static GameGoldDialogFragment newInstance() {
        GameGoldDialogFragment fragment = new GameGoldDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setData(String gold, String did, int position, String title) {
        this.did = did;
        setData(gold, position, false, title);
    }
}

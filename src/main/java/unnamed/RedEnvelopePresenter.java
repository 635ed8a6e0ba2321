package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garrilix.net.QdNetworkRequest;
import com.garrilix.wifi.bean.HongBaoBeanList;
import com.garrilix.wifi.utils.UidManager;

/**
 * Red-envelope group page: builds the ToolRedEnvelopesView and loads its entries from the server,
 * one day at a time. Mode 100 loads today's entries and replaces the list; mode 101 loads the day
 * before the oldest one shown, which the view puts above its entries.
 */
public class RedEnvelopePresenter {

    private final FragmentActivity activity;
    private final RedEnvelopeCallback callback;
    private final QdNetworkRequest netClient = new QdNetworkRequest();
    private ToolRedEnvelopesView view;
    /** The oldest day loaded so far, in days before today. */
    private int day;

    public RedEnvelopePresenter(FragmentActivity activity, RedEnvelopeCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        view = new ToolRedEnvelopesView(activity, this, callback);
        view.onCreateView(savedInstanceState);
    }

    public View getView() {
        return view == null ? null : view.getView();
    }

    public void loadData(final int mode) {
        final int requestDay = mode == 101 ? day + 1 : 0;
        netClient.getByPair(UidManager.getInstance().getUid(), String.valueOf(requestDay),
                new QdNetworkRequest.ResultCallback<HongBaoBeanList>() {
                    @Override
                    public void onSuccess(HongBaoBeanList result, int status, String msg) {
                        if (view == null) {
                            return;
                        }
                        if (result == null) {
                            view.onFailure(status, msg);
                            return;
                        }
                        if (mode == 100) {
                            day = 0;
                        } else if (mode == 101 && result.getList() != null && !result.getList().isEmpty()) {
                            day = requestDay;
                        }
                        view.showData(result, mode);
                    }

                    @Override
                    public void onFailure2(boolean isDataError, int status, String msg) {
                        if (view != null) {
                            view.onFailure(status, msg);
                        }
                    }
                });
    }

    /**
     * A message the user sent was added to the list. It is shown on this device only, so there is
     * nothing to send.
     */
    public void onDataChanged() {
    }

    /**
     * The page keeps its entries while it is away; the user reloads them with the refresh button
     * or by pulling down.
     */
    public void onResume() {
    }

    /** The reward of this envelope was paid: it shows as taken. */
    public void onTaskRewarded(String taskId) {
        if (view != null) {
            view.markRedEnvelopeDone(taskId);
        }
    }

    public void onDestroy() {
        netClient.cancelAll();
        if (view != null) {
            view.onDestroy();
        }
    }
}

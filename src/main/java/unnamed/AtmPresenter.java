/*
 * Connects a network request helper to a DayAtmFragment. loadData sends a request keyed by the
 * current uid, and onEvent and onError handle the outcome. Daily data goes straight to the
 * fragment, while a reward result schedules a reload on the UI thread 200 ms later. release bumps
 * a counter and cancels the request, so a delayed reload still pending at that point finds the
 * counter changed and skips its reload.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.AtmRewardBean;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.utils.UidManager;

public class AtmPresenter {
    private NetworkRequestCallback mAtmTicket;
    private DayAtmFragment callback;
    /**
     * Generation counter bumped by release; volatile so the delayed UI-thread check reads the
     * latest value.
     */
    private volatile int mReleaseCount;


    public AtmPresenter(Context context, DayAtmFragment callback) {
        this.callback = callback;
        mAtmTicket = new NetworkRequestCallback(this);
    }

    public void onEvent(Object data) {
        if (data instanceof DayAtmBean) {
            DayAtmBean bean = (DayAtmBean) data;
            if (callback != null) {
                callback.updateData(bean);
            }
        } else if (data instanceof AtmRewardBean) {
            // Snapshot of the generation: e.g. captured 0, then release makes it 1 before 200 ms
            // pass, so the comparison below fails and no reload runs.
            final int releaseCount = mReleaseCount;
            ThreadUtils.runOnUiThreadDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (releaseCount == mReleaseCount) {
                        loadData();
                    }
                }
            }, 200);
        }
    }

    public void onError(String msg, int errCode) {
        if (callback != null) {
            callback.onLoadFail(msg);
        }
    }

    public void loadData() {
        String uid = UidManager.getInstance().getUid();
        if (mAtmTicket != null) {
            mAtmTicket.request(uid);
        }
    }

    public void release() {
        mReleaseCount++;
        if (mAtmTicket != null) {
            mAtmTicket.cancel();
        }
    }

}

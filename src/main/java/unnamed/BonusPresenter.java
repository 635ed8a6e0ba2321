/*
 * Bridges the event bus to the home presenter. Registration in onCreate and unregistration in
 * onDestroy, together with clearing the presenter there, bound the window in which a refresh
 * request can reach loadPageData.
 */
package unnamed;

import android.os.Bundle;

import com.garrilix.wifi.bean.HomePageRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reloads the home page when another page asks for it (HomePageRefreshEvent with refresh set),
 * from onCreate to onDestroy.
 */
public class BonusPresenter {
    private HomeNetSpeedPresenter presenter;

    public BonusPresenter(HomeNetSpeedPresenter presenter) {
        this.presenter = presenter;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(HomePageRefreshEvent event) {
        if (presenter != null && event.isRefresh()) {
            presenter.loadPageData(2);
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // After this, a late event finds presenter null and onPageRefresh does nothing.
        presenter = null;
    }
}

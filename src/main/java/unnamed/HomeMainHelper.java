package unnamed;

import com.garrilix.wifi.bean.GetTaskListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reloads the presenter's task list whenever a reward asks for it (GetTaskListEvent). It listens
 * from its creation until release().
 */
public class HomeMainHelper {

    private final HomeMainPresenter presenter;

    public HomeMainHelper(HomeMainPresenter presenter) {
        this.presenter = presenter;
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTaskListEvent(GetTaskListEvent event) {
        presenter.refresh(2);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }
}

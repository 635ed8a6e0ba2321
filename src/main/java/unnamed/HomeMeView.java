/*
 * Builds and drives a pull-to-refresh list screen that shows user info, banners, tasks, images,
 * Wi-Fi entries and feature rows through one MultiTypeAdapter. onCreateView inflates the layout,
 * registers a binder for each item class, wires the list and schedules the first refresh. Each
 * refresh asks the presenter for page 1, and the answer comes back through showData or showError.
 * showData copies the incoming rows into the shared items list, moves most feature rows into
 * features for the settings screen, and hands the rest to the adapter. EventBus events either
 * update the gold in the first row or flag a refresh that refreshIfNeeded runs later.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.SynWeChatEvent;
import com.garrilix.wifi.bean.TabConfigEvent;
import com.garrilix.wifi.main.activity.UserSettingActivity;
import com.garrilix.wifi.main.view.binder.HomeBannerBinder;
import com.garrilix.wifi.main.view.binder.HomeImageAdBinder;
import com.garrilix.wifi.main.view.binder.HomeImageBinder;
import com.garrilix.wifi.main.view.binder.HomeMeCompanyBinder;
import com.garrilix.wifi.main.view.binder.HomeDividerBinder;
import com.garrilix.wifi.main.view.binder.HomeMeFeaturesBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.HomeUserInfoBinder;
import com.garrilix.wifi.main.view.binder.HomeWifiBinder;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import me.drakeet.multitype.MultiTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMeView implements PullRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = "\u185b";
    private ProgressBar loadingBar;
    private TextView emptyView;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout gamesCenterView;
    private MultiTypeAdapter adapter;
    private XLinearLayoutManager layoutManager;
    /**
     * Backing list given to the adapter; showData clears and refills it on each non-empty result,
     * and filterFeatures removes feature rows from it.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Feature rows taken out of items by filterFeatures and passed on by openSettings; it is
     * created in onCreateView, so it is null before that call.
     */
    private List<HomeMeFeatures.DataBean.ListBean> features;
    private Context context;
    /**
     * Page counter: onRefresh resets it to 1 before asking the presenter, and each non-empty
     * showData adds one, so after the first successful load it is 2.
     */
    private int page = 1;
    private HomePresenter presenter;
    private View rootView;
    private ResultCallback5 callback;
    /**
     * Set by a WeChat sync event and consumed by refreshIfNeeded, which sets it back to false.
     */
    private boolean needRefresh;

    public HomeMeView(Context context, HomePresenter presenter, ResultCallback5 callback) {
        this.context = context;
        this.presenter = presenter;
        this.callback = callback;
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 除用户协议、隐私政策、关于我们、版本更新、联系客服外的功能条目从 items 移到 features
     */
    private void filterFeatures() {
        if (items != null && !items.isEmpty()) {
            // Cleared first so features holds only the rows of the latest result. This only runs
            // from showData after its adapter check, and adapter and features are both created in
            // onCreateView, so features is not null here.
            features.clear();
            // The loop reads a snapshot while removals go to items, so removing rows inside the
            // loop does not disturb the iteration.
            CopyOnWriteArrayList<Object> copyOnWriteArrayList = new CopyOnWriteArrayList<>(items);
            for (Object object : copyOnWriteArrayList) {
                if (object instanceof HomeMeFeatures.DataBean.ListBean) {
                    HomeMeFeatures.DataBean.ListBean featureBean = (HomeMeFeatures.DataBean.ListBean) object;
                    // Only the five listed texts stay in items. For example, items [userInfo,
                    // feature A, feature 用户协议, feature B] end as items [userInfo, 用户协议] and
                    // features [A, B], with 用户协议 marked first.
                    if (!"用户协议".equals(featureBean.getText()) && !"隐私政策".equals(featureBean.getText()) && !"关于我们".equals(featureBean.getText()) && !"版本更新".equals(featureBean.getText()) && !"联系客服".equals(featureBean.getText())) {
                        features.add(featureBean);
                        items.remove(object);
                    } else if ("用户协议".equals(featureBean.getText())) {
                        featureBean.setFirst(true);
                    }
                }
            }
        }

    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent goldUpdateEvent) {
        if (goldUpdateEvent != null) {
            if (items != null && !items.isEmpty()) {
                // Only index 0 is checked, so gold is updated only when the user-info item is the
                // first row, and only that row is redrawn.
                Object homeEnvelopeInfo = items.get(0);
                if (homeEnvelopeInfo instanceof HomeMeUserInfo) {
                    HomeMeUserInfo.DataBean dataBean = ((HomeMeUserInfo) homeEnvelopeInfo).getData();
                    if (dataBean != null) {
                        // The gold value comes from the Hawk store under KEY_USER_GOLD, with the
                        // string 0 when nothing is stored, not from the event itself.
                        String string = Hawk.get("KEY_USER_GOLD", "0");
                        int gold = NumberUtils.parseGold(string);
                        dataBean.setGold(gold);
                        if (adapter != null) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Each refresh starts over from page 1. The presenter is attached before the request, and
        // the TabConfigEvent is posted only when a presenter exists.
        page = 1;
        hideLoading();
        hideEmptyView();
        if (presenter == null) {
            return;
        }
        presenter.onAttach();
        presenter.onRefresh(page);
        EventBus.getDefault().post(new TabConfigEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynWeChatEvent(SynWeChatEvent synWeChatEvent) {
        if (synWeChatEvent != null) {
            if (synWeChatEvent.isSynWeChat()) {
                // Only records that a refresh is due; the reload itself happens when
                // refreshIfNeeded is called.
                needRefresh = true;
                LogUtils.logInfo(LOG_TAG, "onSynWeChatEvent");
            }
        }
    }

    public void unregisterEventBus() {
        // Pairs with the register call at the end of onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void onCreateView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        // The layout is inflated without a parent. When context is null, nothing here is set up,
        // adapter stays null and showData returns early.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_me_view, null);
        features = new ArrayList<>();
        // The adapter picks a binder by each item's class, so every class the presenter puts into
        // the data list needs a registration here.
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMeUserInfo.class, new HomeUserInfoBinder(callback));
        adapter.register(HomeBannerInfo.class, new HomeBannerBinder());
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(callback, GoldEvent.POSITION_HOME_ME));
        adapter.register(HomeMeFeatures.DataBean.ListBean.class, new HomeMeFeaturesBinder());
        adapter.register(HomeMeDivider.class, new HomeDividerBinder());
        adapter.register(HomeMeCompany.class, new HomeMeCompanyBinder());
        adapter.register(HomeImageTask.class, new HomeImageBinder());
        adapter.register(HomeWifi.class, new HomeWifiBinder());
        adapter.register(HomeImageAdTask.class, new HomeImageAdBinder());
        gamesCenterView = rootView.findViewById(R.id.games_center_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.GONE);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With item animations off, notifyItemChanged and notifyDataSetChanged redraw rows without
        // animation.
        recyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(this);
        // The first load is posted to the root view's queue with a 200 ms delay instead of running
        // inline.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries only while the app is in the foreground.
                if (AppStateUtils.isAppForeground()) {
                    onRefresh();
                }
            }
        });
        // Registered last, after the adapter and views exist, so the @Subscribe handlers find them
        // set.
        EventBus.getDefault().register(this);
    }

    public View getRootView() {
        // Returns the games_center_view found inside the inflated layout, not the inflated root
        // itself.
        return gamesCenterView;
    }

    public void showData(List<Object> datas) {
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (adapter == null) {
            return;
        }
        // A null or empty result leaves the current rows in place; the empty view appears only
        // when the adapter already holds an empty list.
        if (datas == null || datas.isEmpty()) {
            if (adapter.getItems() != null && adapter.getItems().isEmpty()) {
                showEmptyView();
            }
            return;
        }

        // The rows are replaced rather than appended, even though page advances, so each call
        // shows only the latest result.
        items.clear();
        items.addAll(datas);

        filterFeatures();

        boolean windowVisible = AppApplication.netFlowWindowVisible;
        hideEmptyView();
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        page++;
    }

    public void openSettings() {
        Intent intent = new Intent(context, UserSettingActivity.class);
        // The features list goes into the intent as a Serializable extra under HomeMeFeaturesList,
        // so onCreateView must have run first.
        intent.putExtra("HomeMeFeaturesList", (Serializable) features);
        context.startActivity(intent);
    }

    public void showError(String message) {

        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            // On failure the existing rows stay visible; the empty view is shown only when there
            // is nothing to show.
            if (adapter.getItems() == null || adapter.getItems().isEmpty())
                showEmptyView();
            else hideEmptyView();
        }
        LogUtils.logDebug(LOG_TAG, message);
    }

    public void onDestroyView() {
    }

    /**
     * 需要刷新时刷新
     */
    public void refreshIfNeeded() {
        if (needRefresh) {
            // The flag is cleared before refreshing, so one pending flag gives a single reload
            // even if this method is called again.
            needRefresh = false;
            onRefresh();
        }
    }
}

/*
 * Shows each app's traffic since the start of today or of this month. onCreateView picks the start
 * time from the DateType argument, loadRank reads per-uid Wi-Fi and mobile byte counts on an io
 * thread, and the sorted list goes to a MultiTypeAdapter on the main thread. RankBinder draws each
 * PackageLocal, and its holder opens AppUseDetailActivity for the clicked row. The subscription is
 * kept in loading and disposed in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 流量消耗排行: the apps ordered by the traffic they used (Wi-Fi plus mobile) today (DateType 1,
 * the default) or this month (any other DateType). The traffic of system apps and of uids that
 * belong to no app is summed in one 系统应用 row. A row opens the app's use detail.
 */
public class TrafficRankFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept for the back button, which calls its onBackPressed.
     */
    private Activity activity;
    private MultiTypeAdapter adapter;
    /**
     * The running load; it is disposed in onDestroy so that a result arriving later does not reach
     * the adapter.
     */
    private Disposable loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_traffic_rank, container, false);
        // DateType defaults to 1 (today) when there are no arguments or no such key; any other
        // value means this month.
        int dateType = getArguments() == null ? 1 : getArguments().getInt("DateType", 1);
        TextView titleView = view.findViewById(R.id.headTitleTv);
        titleView.setText(dateType == 1 ? "今日流量消耗排行" : "本月流量消耗排行");
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        adapter = new MultiTypeAdapter();
        // Every item is a PackageLocal drawn by RankBinder.
        adapter.register(PackageLocal.class, new RankBinder());
        recyclerView.setAdapter(adapter);
        final long startTime = dateType == 1 ? TrafficStatsHelper.getDayStartTime() : TrafficStatsHelper.getMonthStartTime();
        // Only the application context goes to the background work, not the activity.
        final Context appContext = activity.getApplicationContext();
        // The stats are read off the main thread; the list is filled on it.
        loading = Observable.fromCallable(() -> loadRank(appContext, startTime, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.getMainThread())
                .subscribe(new Consumer<List<PackageLocal>>() {
                    @Override
                    public void accept(List<PackageLocal> packages) {
                        // The loaded list replaces all of the adapter's items.
                        adapter.setItems(packages);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the error is only printed and the list stays empty.
                        throwable.printStackTrace();
                    }
                });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv && activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The apps with traffic between the two times, most first.
     */
    private static List<PackageLocal> loadRank(Context context, long startTime, long endTime) {
        TrafficStatsHelper helper = new TrafficStatsHelper(
                (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE));
        // Each map goes from uid to bytes for one network type over the same period, and a uid may
        // appear in only one of them.
        Map<Integer, Long> wifiBytes = helper.getUidTraffic(context, ConnectivityManager.TYPE_WIFI, startTime, endTime);
        Map<Integer, Long> mobileBytes = helper.getUidTraffic(context, ConnectivityManager.TYPE_MOBILE, startTime, endTime);
        // The union of both key sets, so a uid with traffic on just one network is still counted.
        Set<Integer> uids = new HashSet<>(wifiBytes.keySet());
        uids.addAll(mobileBytes.keySet());

        // The first app that is not a system app names its uid.
        PackageManager packageManager = context.getPackageManager();
        Map<Integer, ApplicationInfo> apps = new HashMap<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Several packages can share a uid, and the first non-system one found names it.
            // System apps are left out here, so their uids fall into the system row.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !apps.containsKey(info.uid)) {
                apps.put(info.uid, info);
            }
        }

        List<PackageLocal> packages = new ArrayList<>();
        long systemWifi = 0;
        long systemMobile = 0;
        for (Integer uid : uids) {
            // The containsKey check gives 0 for a uid missing from one map instead of unboxing a
            // null.
            long wifi = wifiBytes.containsKey(uid) ? wifiBytes.get(uid) : 0;
            long mobile = mobileBytes.containsKey(uid) ? mobileBytes.get(uid) : 0;
            ApplicationInfo app = apps.get(uid);
            // Uids with no non-system app, whether they belong to system apps or to no package at
            // all, add to the shared system totals.
            if (app == null) {
                systemWifi += wifi;
                systemMobile += mobile;
            } else if (wifi + mobile > 0) {
                packages.add(new PackageLocal(packageManager.getApplicationLabel(app).toString(), app.packageName, wifi, mobile));
            }
        }
        // The system row is added only when its total is above 0, and it is then sorted along with
        // the apps rather than kept at the end.
        if (systemWifi + systemMobile > 0) {
            packages.add(new PackageLocal("系统应用", "android", systemWifi, systemMobile));
        }
        // Sorts by Wi-Fi plus mobile bytes, largest first, because b is compared with a. An app
        // with 3 MB Wi-Fi and 1 MB mobile (4 MB) ranks above one with 2 MB and 1.5 MB (3.5 MB).
        Collections.sort(packages, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal a, PackageLocal b) {
                return Long.compare(b.getWifiBytes() + b.getMobileBytes(), a.getWifiBytes() + a.getMobileBytes());
            }
        });
        return packages;
    }

    /**
     * One row of the rank: icon, name, and the Wi-Fi and mobile traffic.
     */
    static class RankBinder extends ItemViewBinder<PackageLocal, RankBinder.RankViewHolder> {
        @NonNull
        @Override
        protected RankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RankViewHolder(inflater.inflate(R.layout.item_traffic_rank, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull RankViewHolder holder, @NonNull PackageLocal item) {
            Context context = holder.itemView.getContext();
            holder.item = item;
            // The system row is recognised by its name and gets a built-in icon instead of a
            // looked-up app icon.
            if ("系统应用".equals(item.getName())) {
                holder.iconView.setImageResource(R.mipmap.sym_sever_icon);
            } else {
                holder.iconView.setImageDrawable(AppInfoUtils.getAppIcon(context, item.getPackageName()));
            }
            holder.nameView.setText(item.getName());
            // Both amounts go into the app_use_traffic string as formatted sizes, Wi-Fi first.
            holder.trafficView.setText(context.getString(R.string.app_use_traffic,
                    NetworkUtils.formatSize(item.getWifiBytes()), NetworkUtils.formatSize(item.getMobileBytes())));
        }

        static class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView iconView;
            private TextView nameView;
            private TextView trafficView;
            /**
             * The row last bound to this holder; it is set on every bind, so a recycled holder
             * opens its current app.
             */
            private PackageLocal item;

            RankViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iconIv);
                nameView = itemView.findViewById(R.id.nameTv);
                trafficView = itemView.findViewById(R.id.trafficTv);
                // The listener is set only once, here, and the clicked row is read from item when
                // it fires.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AppUseDetailActivity.class);
                // The whole PackageLocal is handed to the detail screen.
                intent.putExtra("PackageLocal", item);
                v.getContext().startActivity(intent);
            }
        }
    }
}

/*
 * Shows the system apps from a list passed in through newInstance. The list travels in the
 * fragment arguments under the key "data". initViews reads it back, keeps only entries whose
 * isSysApp is true, and hands them to a LockAdapter in a vertical RecyclerView.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockAdapter;
import com.garrilix.wifi.vfun.model.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

public class LockAppListFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;

    @Nullable
    private List<CommLockInfo> allApps, sysAppList;
    @Nullable
    private LockAdapter adapter;

    @NonNull
    public static LockAppListFragment newInstance(List<CommLockInfo> allApps) {
        LockAppListFragment mFragmentInstance = new LockAppListFragment();
        Bundle bundle = new Bundle();
        // The cast needs allApps to be an ArrayList, or it throws ClassCastException. Its elements
        // are stored as Parcelables under "data", the key that initViews reads.
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) allApps);
        mFragmentInstance.setArguments(bundle);
        return mFragmentInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }


    protected void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //设置RecyclerView的布局方式、适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This assumes the fragment was made through newInstance. Without arguments, getArguments
        // returns null and this line throws. Without a "data" entry, allApps is null and the loop
        // below throws.
        allApps = getArguments().getParcelableArrayList("data");
        adapter = new LockAdapter(getContext());
        //设置Adapter
        recyclerView.setAdapter(adapter);

        // A new filtered list is built on each view creation. System apps keep their original
        // order and all other entries are dropped.
        sysAppList = new ArrayList<>();
        for (CommLockInfo info : allApps) {
            if (info.isSysApp()) {
                sysAppList.add(info);
            }
        }
        adapter.setData(sysAppList);
    }


    protected int getLayoutId() {
        return R.layout.fragment_lock_app_list;
    }
}

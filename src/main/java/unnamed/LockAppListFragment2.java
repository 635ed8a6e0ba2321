/*
 * Lists, in a vertical RecyclerView, the CommLockInfo entries that are not system apps. The list
 * passed to newInstance travels in the arguments under "data". onCreateView inflates the layout
 * from getLayoutId, and initRecyclerView filters the list and hands the result to a LockAdapter.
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

/**
 * 应用列表详细信息
 */
public class LockAppListFragment2 extends BaseFragment {
    private RecyclerView recyclerView;
    @Nullable
    private LockAdapter adapter;
    private View rootView;
    @Nullable
    private List<CommLockInfo> lockAppList;
    @Nullable
    private List<CommLockInfo> userAppList;

    @NonNull
    public static LockAppListFragment2 newInstance(List<CommLockInfo> mlockAppList) {
        LockAppListFragment2 fragment = new LockAppListFragment2();
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) mlockAppList);
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(getLayoutId(), container, false);
        initRecyclerView(rootView);
        return rootView;
    }

    /**
     * Depends on the arguments set by newInstance; a missing "data" list makes the loop throw
     * NullPointerException, while an empty list gives the adapter an empty list.
     */
    protected void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        lockAppList = getArguments().getParcelableArrayList("data");
        adapter = new LockAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Drops every entry whose isSysApp is true and keeps the rest in their original order.
        userAppList = new ArrayList<>();
        for (CommLockInfo temp : lockAppList) {
            if (!temp.isSysApp()) {
                userAppList.add(temp);
            }
        }
        adapter.setData(userAppList);
    }

    /**
     * Subclasses may return another layout, but it must contain recycler_view for initRecyclerView
     * to work.
     */
    protected int getLayoutId() {
        return R.layout.fragment_lock_app_list;
    }
}

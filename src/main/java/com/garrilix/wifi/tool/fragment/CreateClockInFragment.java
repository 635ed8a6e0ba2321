/*
 * Lets the user create a check-in task by typing a name, picking one of ten icons in a five-column
 * grid, and saving. loadIconItems builds the icon list with the first icon marked, and initAdapter
 * binds it. Each tap goes through onItemSelected, which leaves exactly one item marked and redraws
 * the grid. While binding rows, the adapter's convert records the marked item in selectedItem.
 * saveTask checks the name and the selection, inserts a new record dated today, and leaves the
 * screen. The DAO is created in initViews and closed in onDestroy.
 */
package com.garrilix.wifi.tool.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ToolClockInBean;
import com.garrilix.wifi.luckly.view.GridSpacingItemDecoration;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ClockInDao;
import unnamed.ViewHolder;

public class CreateClockInFragment extends com.garrilix.base.BaseFragment implements View.OnClickListener {
    // Data Models
    private List<ToolClockInBean> clockInItems;
    /**
     * Set only as a side effect of convert, so it follows a new tap only after
     * notifyDataSetChanged rebinds the marked row.
     */
    private ToolClockInBean selectedItem;
    private BaseListAdapter<ToolClockInBean> adapter;
    private ClockInDao clockInStore;

    // UI components
    private RecyclerView recyclerView;
    private EditText taskNameInput;
    private FragmentActivity activity;

    /**
     * Ten icons, with only the first (sleep) marked through the boolean argument, so a default
     * icon is selected as soon as its row is bound. Ends by calling initAdapter, which needs
     * recyclerView to be found first.
     */
    private void loadIconItems() {
        clockInItems = new ArrayList<>();
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_sleep, true));

        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_run, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_sun, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_eat, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_walk, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_jianshen, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_work, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_swim, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_shop, false));
        clockInItems.add(new ToolClockInBean(R.mipmap.tool_clockin_icon_other, false));
        initAdapter();
    }

    /**
     * Sets the edit flag true only at the tapped position and false everywhere else, then redraws.
     * For example, tapping position 3 marks index 3 and clears 0 to 2 and 4 to 9. An empty or null
     * list returns unchanged, and holder and view are not used.
     */
    private void onItemSelected(RecyclerView.ViewHolder holder, View view, int position) {
        if (clockInItems == null || clockInItems.isEmpty()) {
            return;
        }
        int itemCount = clockInItems.size();
        for (int index = 0; index < itemCount; index++) {
            ToolClockInBean item = clockInItems.get(index);
            item.setEdit(index == position);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static CreateClockInFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);

        CreateClockInFragment fragment = new CreateClockInFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        taskNameInput = rootView.findViewById(R.id.inputTextEt);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        TextView saveTv = rootView.findViewById(R.id.saveTv);
        saveTv.setOnClickListener(this);

        recyclerView.setLayoutManager(new XGridLayoutManager(activity, 5));
        // Horizontal spacing is the screen width minus 305dp, split over the four gaps between
        // five columns. For example, a 1080 px width with 305dp at 3x (915 px) leaves 165 px, and
        // integer division gives 41 px per gap. Vertical spacing is 15dp.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(5,
                (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 305)) / 4,
                ScreenUtils.dp2px(activity, 15),
                false));
        // Reuses an existing DAO instead of opening a second one when the view is recreated.
        if (clockInStore == null) {
            clockInStore = new ClockInDao(activity);
        }
        loadIconItems();
    }

    /**
     * The adapter is created once, so on a recreated view the same adapter is attached again with
     * the new list and a new click listener.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseListAdapter<ToolClockInBean>(activity, R.layout.item_tool_create_clock_in) {
                @Override
                public void convert(ViewHolder holder, ToolClockInBean ls, int position) {
                    ImageView iconIv = (ImageView) holder.findViewById(R.id.iconIv);
                    View itemView = holder.findViewById(R.id.itemView);
                    iconIv.setImageResource(ls.getIconRes());
                    itemView.setSelected(ls.isEdit());
                    if (ls.isEdit()) {
                        // Records the marked item during binding; saveTask reads its icon from
                        // this item.
                        selectedItem = ls;
                    }
                }
            };
        }
        recyclerView.setAdapter(adapter);
        adapter.setData(clockInItems);
        adapter.setOnItemClickListener((holder, view, position) -> onItemSelected(holder, view, position));
    }

    /**
     * Rejects an empty name first, then a missing icon, each with a toast. Only the chosen icon,
     * the typed name and today's date come from this screen; the two zero arguments are passed as
     * they are. With no store, nothing is saved and no toast appears.
     */
    private void saveTask() {
        String taskName = taskNameInput.getText()
                .toString();
        // The text is not trimmed, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(taskName)) {
            ToastUtils.showShort("请输入任务名称");
            return;
        }
        if (selectedItem == null) {
            ToastUtils.showShort("请选择任务图标");
            return;
        }

        if (clockInStore != null) {
            ToolClockInBean insertBean = new ToolClockInBean(0, selectedItem.getIconRes(),
                    taskName, 0, DateUtils.getToday());
            clockInStore.insert(insertBean);
            ToastUtils.showShort("添加任务成功！");
            // Returns to the previous screen only after a successful insert.
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveTv) {
            saveTask();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tool_create_clockin, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the DAO opened in initViews.
        if (clockInStore != null) {
            clockInStore.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
}

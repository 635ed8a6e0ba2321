/*
 * Scans device storage for junk, shows it in an expandable list grouped by kind, and deletes the
 * entries the user ticks. The scan is a chain of four background tasks. Each task's completion
 * callback runs on the main thread, appends its group to the shared groups list and starts the
 * next task: APK files, app caches, the Downloads folder, then large files, after which the
 * results are shown. A state field decides what the single button does: first it starts the scan,
 * later it starts cleaning. Every callback and progress update first checks whether the hosting
 * activity is gone and returns early, which also ends the chain.
 */
package unnamed;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.EventTipsFinish;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.tool.activity.MainActivity;
import com.garrilix.wifi.utils.DailyRecordUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.vfun.activity.ResultActivity;
import com.garrilix.wifi.vfun.adapter.JunkExpandableAdapter;
import com.garrilix.wifi.vfun.model.ChildItem;
import com.garrilix.wifi.vfun.model.GroupItem;
import com.garrilix.wifi.vfun.utils.AppUtils;
import com.garrilix.wifi.vfun.utils.Config;
import com.garrilix.wifi.vfun.utils.FunctionUtils;
import com.garrilix.wifi.vfun.view.AnimatedExpandableListView;
import com.garrilix.wifi.vfun.view.CleanJunkFileView;
import com.garrilix.wifi.vfun.view.RotateLoading;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Serves as the click listener for both the back arrow and the clean button, so every tap is
 * routed through onClick by view id.
 */
public class JunkFileFragment extends BaseFragment implements View.OnClickListener {
    AnimatedExpandableListView expandableListView;
    TextView totalCacheText;
    TextView noJunkText;
    Button cleanButton;
    View loadingView;
    RotateLoading apkLoading;
    RotateLoading cacheLoading;
    RotateLoading downloadLoading;
    RotateLoading largeFileLoading;
    TextView pkgNameText;
    LottieAnimationView progressAnimation;
    TextView calculatingText;
    ImageView backButton;
    TextView toolbarText;
    TextView typeText;
    CleanJunkFileView cleanJunkView;
    /**
     * Rebuilt by setupAdapter over the same groups list, and notified after each change to a check
     * state.
     */
    private JunkExpandableAdapter adapter;
    /**
     * Captured in onCreateView and used for the package manager, drawables, toasts and intents,
     * including from the background tasks.
     */
    private FragmentActivity activity;
    private boolean hideBack;
    /**
     * Bytes of all checked children. The incremental additions and subtractions elsewhere are
     * overwritten by updateTotalSize, which recounts from the groups.
     */
    private long selectedSize;
    /**
     * Kept so that showIdleState can stop the repeating flash that startScan sets on the
     * calculating text.
     */
    private YoYo.YoYoString calculatingAnimator;
    /**
     * Filled by LargeFileScanTask on its worker thread and returned whole as the task result. It
     * is cleared at the start of each large-file scan.
     */
    private ArrayList<File> largeFiles = new ArrayList<>();
    /**
     * Groups are appended in scan order, so the list shows APKs, app caches, downloads and then
     * large files. A kind that found nothing gets no group.
     */
    private ArrayList<GroupItem> groups = new ArrayList<>();
    /**
     * 初始状态为0 ；
     * 等待扫描状态为1 ，
     * 开始扫描后为2
     */
    private int state = 0;

    /**
     * Resets state to 0 so that showIdleState can run again, and posts EventTipsFinish on
     * EventBus. The page is popped with onBackPressed only when the host is neither MainActivity
     * nor HomeActivity. Inside those hosts the fragment stays in place.
     */
    private void exitPage() {
        state = 0;
        EventBus.getDefault().post(new EventTipsFinish());
        if (!(activity instanceof MainActivity) && !(activity instanceof HomeActivity)) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * Runs only from state 0 and moves to state 1, so a repeated call does nothing until exitPage
     * resets the state. It hides the spinners, progress animation and size texts, and shows the
     * "waiting to scan" label and the "start scan" button text.
     */
    private void showIdleState() {
        if (state != 0) {
            return;
        }
        state = 1;
        if (calculatingAnimator != null && calculatingAnimator.isRunning()) {
            calculatingAnimator.stop();
        }

        cleanJunkView.setVisibility(View.GONE);
        calculatingText.setVisibility(View.VISIBLE);
        calculatingText.setText("等待扫描");
        cleanButton.setText("开始扫描");

        apkLoading.setVisibility(View.INVISIBLE);
        cacheLoading.setVisibility(View.INVISIBLE);
        downloadLoading.setVisibility(View.INVISIBLE);
        largeFileLoading.setVisibility(View.INVISIBLE);
        progressAnimation.pauseAnimation();
        progressAnimation.setVisibility(View.INVISIBLE);
        totalCacheText.setAlpha(0f);
        typeText.setAlpha(0f);
        // Also empties groups, so a new scan never shows the results of an earlier one.
        setupAdapter();
    }

    /**
     * Last task in the chain. Its callback, onLargeFilesLoaded, ends in showScanResults.
     */
    private void startLargeFileScan() {
        new LargeFileScanTask(files -> onLargeFilesLoaded(files)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes each chosen item in order, then, after the last index, opens the result page and
     * leaves. The caller only passes a non-empty list, so that final step is always reached when
     * no exception escapes the loop.
     */
    private void deleteSelectedFiles(List<ChildItem> cleanLists) {
        for (int i = 0; i < cleanLists.size(); i++) {
            ChildItem childItem = cleanLists.get(i);
            // Type 1 marks app cache entries built by addAppCache, which carry a package name and
            // no path. Types 0, 2 and 3 are APK, Downloads and large-file entries, which are
            // deleted by path.
            if (childItem.getType() == 1) {
                PackageManager pm = activity.getPackageManager();
                try {
                    // Looks up a hidden freeStorage method on the package manager by reflection.
                    // Each reflective failure is only printed, and the package record is removed
                    // whatever the outcome.
                    Method method = activity.getPackageManager().getClass().getMethod("freeStorage", String.class, PackageStatsObserver.class);
                    method.invoke(pm, childItem.getPackageName(), 0L, null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                FunctionUtils.removePackageRecord(childItem.getPackageName());
            } else {
                // Deletion tries three ways in turn. First the plain path, then the canonical
                // path, then, for a file in the app's private files directory, deleteFile by bare
                // name. Each later attempt runs only while the file still exists.
                File file = new File(cleanLists.get(i).getFilePath());
                try {
                    deleteRecursively(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    try {
                        boolean isDeleteFile = file.getCanonicalFile().delete();
                        Log.e("JunkFileFragment", "isDeleteFile = " + isDeleteFile + " file.getCanonicalFile() = " + file.getCanonicalFile());
                        if (file.exists()) {
                            // Only a file directly inside getFilesDir qualifies, because
                            // Context.deleteFile takes a bare name relative to that directory.
                            if (activity != null && activity.getFilesDir().getAbsolutePath().equals(file.getAbsoluteFile().getParent())) {
                                boolean isDelete = activity.deleteFile(file.getName());
                                Log.e("JunkFileFragment", "isDelete = " + isDelete + " file name = " + file.getName());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            if (i == cleanLists.size() - 1) {
                openResultPage(Config.FUNCTION.JUNK_FILES);
                exitPage();
            }
        }
    }

    /**
     * Recounts from scratch instead of trusting selectedSize. For example, checked children of 3
     * MB and 2 MB plus an unchecked one of 4 MB give 5 MB, which AppUtils then writes into the two
     * size views.
     */
    private void updateTotalSize() {
        selectedSize = 0;
        for (GroupItem groupItem : groups) {
            for (ChildItem childItem : groupItem.getChildren()) {
                if (childItem.isChecked()) selectedSize += childItem.getSize();
            }
        }
        AppUtils.updateSizeViews(selectedSize, totalCacheText, typeText);
    }

    /**
     * 显示所有数据
     */
    private void showScanResults() {
        updateTotalSize();
        // The adapter was recreated with collapsed groups, so the toggle below normally expands
        // each group. A group that is already open is closed instead.
        if (groups.size() != 0) {
            for (int i = 0; i < groups.size(); i++) {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                } else {
                    expandableListView.expandGroup(i);
                }
            }
            YoYo.with(Techniques.FadeInUp).duration(1000L).playOn(expandableListView);
            noJunkText.setVisibility(View.GONE);
            cleanButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            // An empty scan hides the list and the button, shows a toast, opens the result page
            // and leaves at once.
            expandableListView.setVisibility(View.GONE);
            cleanButton.setVisibility(View.GONE);
            noJunkText.setVisibility(View.VISIBLE);
            Toast.makeText(activity, getString(R.string.no_junk), Toast.LENGTH_LONG).show();
            openResultPage(Config.FUNCTION.JUNK_FILES);
            exitPage();
        }
        // Runs in both branches: hides the calculating label and spinner area, stops the progress
        // animation, and fades the totals in and the path text out.
        calculatingText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        progressAnimation.pauseAnimation();
        progressAnimation.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.FadeIn).duration(1000L).playOn(totalCacheText);
        YoYo.with(Techniques.FadeIn).duration(1000L).playOn(typeText);
        YoYo.with(Techniques.FadeOut).duration(1000L).playOn(pkgNameText);
    }

    /**
     * 全选group
     *
     * @param groupPosition 当前点击的group的position
     * @param isChecked     是否被选择
     */
    private void setGroupChecked(int groupPosition, boolean isChecked) {
        // Adds or subtracts the group's whole total before cascading the flag to every child. The
        // recount at the end then replaces that arithmetic with the true checked sum.
        long groupSize = groups.get(groupPosition).getTotalSize();
        if (isChecked) {
            selectedSize = selectedSize + groupSize;
        } else {
            selectedSize = selectedSize - groupSize;
        }
        groups.get(groupPosition).setChecked(isChecked);
        for (ChildItem childItem : groups.get(groupPosition).getChildren()) childItem.setChecked(isChecked);
        adapter.notifyDataSetChanged();
        updateTotalSize();
    }

    private void onDownloadsLoaded(File[] files) {

        // Returning here leaves the chain unfinished, so no large-file scan and no results follow
        // once the activity is gone.
        if (isActivityGone()) {
            return;
        }
        if (files != null && files.length > 0) {
            GroupItem groupItem = new GroupItem();
            groupItem.setTitle(getString(R.string.downloader_files));
            groupItem.setChecked(false);
            groupItem.setType(0);

            List<ChildItem> childItems = new ArrayList<>();
            long downloadCacheSize = 0;
            // Every top-level entry of Downloads becomes one child of type 2, unchecked. A folder
            // is listed as one entry whose size is its whole tree, measured by sizeOf.
            for (File file : files) {
                long entrySize = sizeOf(file);
                downloadCacheSize += entrySize;
                ChildItem childItem = new ChildItem(file.getName(), file.getName(), ContextCompat.getDrawable(activity,
                        R.drawable.ic_android_white_24dp), entrySize, 2, file.getPath(), false);
                childItems.add(childItem);
            }
            groupItem.setTotalSize(downloadCacheSize);
            groupItem.setChildren(childItems);
            groups.add(groupItem);
        }
        // Stops the download spinner and hands over to the large-file scan, whether or not a group
        // was added.
        downloadLoading.stop();
        startLargeFileScan();
    }

    /**
     * Sums file lengths over the whole tree and ignores the directories' own lengths. A folder
     * holding files of 3 and 5 bytes gives 8. An empty folder gives 0. A directory that cannot be
     * listed falls back to its own length.
     */
    private static long sizeOf(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += sizeOf(child);
        return size;
    }

    /**
     * Removes the children first, because File.delete fails on a directory that is not empty. The
     * return value reflects only the top-level delete.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        return file.delete();
    }

    /**
     * APK files start checked, both the group and each child, so a plain tap on clean removes them
     * unless the user unticks them.
     */
    private void onApkListLoaded(List<File> apkFiles) {
        if (isActivityGone()) {
            return;
        }
        if (apkFiles != null && apkFiles.size() > 0) {
            GroupItem groupItem = new GroupItem();
            groupItem.setTitle(getString(R.string.obsolete_apk));
            groupItem.setChecked(true);
            groupItem.setType(0);

            List<ChildItem> childItems = new ArrayList<>();

            long totalApkSize = 0;
            for (File file : apkFiles) {
                // The suffix is checked again here. Only matching files enter the children and the
                // total. For example, 2 MB and 3 MB APKs give a 5 MB group.
                if (file.getName().endsWith(".apk")) {
                    ChildItem apkChild = new ChildItem(file.getName(), file.getName(),
                            ContextCompat.getDrawable(activity, R.drawable.ic_android_white_24dp), file.length(), 0, file.getPath(), true);
                    childItems.add(apkChild);
                    totalApkSize = totalApkSize + file.length();
                }
            }
            groupItem.setTotalSize(totalApkSize);
            groupItem.setChildren(childItems);
            groups.add(groupItem);
        }
        apkLoading.stop();
        // Continues the chain with AppCacheScanTask, which is what startApkScan runs.
        startApkScan();
    }

    /**
     * Despite its name, this picks which video to show. A full-screen video is shown when the
     * stored Hawk flag is 1 and either the flow window is visible or the daily record check
     * passes. Otherwise a reward video is shown for the position constant, with no reward
     * callback.
     */
    private void requestStoragePermission() {
        // Hawk returns 1 when the key was never stored, so a fresh install takes the first
        // branches whenever their other condition holds.
        int requestType = (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (requestType == 1 && AppApplication.netFlowWindowVisible) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1043);
        } else if (requestType == 1 && DailyRecordUtils.isTodayDone(33)) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1043);
        } else {
            RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
            presenter.setPosition(GoldEvent.POSITION_LJQL, "", "");
            presenter.setRewardCallback(null);
            presenter.showRewardVideo(5000, activity, true);
        }
    }

    /**
     * The flag travels in the arguments bundle so that it survives fragment recreation.
     * onCreateView reads it and treats a missing bundle as false.
     */
    public static JunkFileFragment newInstance(boolean hideBack) {
        Bundle args = new Bundle();
        args.putBoolean("hideBack", hideBack);
        JunkFileFragment fragment = new JunkFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Queries per-app cache sizes on the thread pool. Its callback, onCacheSizesLoaded, then
     * starts the Downloads scan.
     */
    private void startApkScan() {
        new AppCacheScanTask((totalCache, correctChildren) -> onCacheSizesLoaded(totalCache, correctChildren)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Moves to state 2 before any task starts, so the next tap on the button is treated as a clean
     * request.
     */
    private void startScan() {
        state = 2;
        progressAnimation.playAnimation();
        progressAnimation.setVisibility(View.VISIBLE);
        calculatingText.setText(getString(R.string.Calculating));
        // The very large repeat count keeps the label flashing for the whole scan, until
        // showIdleState stops the animator.
        calculatingAnimator = YoYo.with(Techniques.Flash).duration(2000L).repeat(1000).playOn(calculatingText);
        showLoadingIndicators();
        startCacheAndApkScan();
    }

    /**
     * Shows the cache total straight away as the running figure. Later groups change the displayed
     * number only when showScanResults recounts checked items.
     */
    private void onCacheSizesLoaded(long totalCache, final List<ChildItem> correctChildren) {
        if (isActivityGone()) {
            return;
        }
        AppUtils.updateSizeViews(totalCache, totalCacheText, typeText);
        if (correctChildren.size() != 0) {
            GroupItem groupItem = new GroupItem();
            groupItem.setTitle(getString(R.string.system_cache));
            groupItem.setTotalSize(totalCache);
            groupItem.setChecked(true);
            groupItem.setType(1);
            groupItem.setChildren(correctChildren);
            groups.add(groupItem);
        }
        cacheLoading.stop();
        startDownloadScan();
    }

    /**
     * Clears groups and gives the list a new adapter whose listener routes check boxes to
     * setGroupChecked and setChildChecked, and taps on a header to expand or collapse.
     */
    private void setupAdapter() {
        if (groups != null) groups.clear();
        adapter = new JunkExpandableAdapter(activity, groups, new JunkExpandableAdapter.OnJunkActionListener() {
            @Override
            public void onGroupChecked(int groupPosition, boolean isChecked) {
                setGroupChecked(groupPosition, isChecked);
            }

            @Override
            public void onChildChecked(int groupPosition, int childPosition, boolean isChecked) {
                setChildChecked(groupPosition, childPosition, isChecked);
            }

            @Override
            public void onGroupClicked(int groupPosition) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
            }
        });
        expandableListView.setAdapter(adapter);
        // Right after the clear the list is empty, so the totals read 0 and the loading area is
        // shown until the scan fills it.
        if (groups.size() == 0) {
            AppUtils.updateSizeViews(0, totalCacheText, typeText);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates one child, then sets the group's flag from whether all its children are checked.
     */
    private void setChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        long childSize = groups.get(groupPosition).getChildren().get(childPosition).getSize();
        if (isChecked) {
            selectedSize = selectedSize + childSize;
        } else {
            selectedSize = selectedSize - childSize;
        }
        groups.get(groupPosition).getChildren().get(childPosition).setChecked(isChecked);
        // The loop stops at the first unchecked child. For example, children checked, unchecked,
        // checked give false after the second child. A group with no children stays false.
        boolean groupAllChecked = false;
        for (ChildItem childItem : groups.get(groupPosition).getChildren()) {
            groupAllChecked = childItem.isChecked();
            if (!groupAllChecked) {
                break;
            }
        }
        if (groupAllChecked) {
            groups.get(groupPosition).setChecked(true);
        } else {
            groups.get(groupPosition).setChecked(false);
        }
        adapter.notifyDataSetChanged();
        updateTotalSize();
    }

    /**
     * Follows the same flag test as requestStoragePermission. When the test fails, it shows a
     * TipsDialog whose confirm action calls requestStoragePermission, so the reward video comes
     * only after the dialog.
     */
    private void showPermissionTips() {
        int requestType = (int) Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if (requestType == 1 && AppApplication.netFlowWindowVisible) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1043);
        } else if (requestType == 1 && DailyRecordUtils.isTodayDone(33)) {
            FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity, 1043);
        } else {
            TipsDialog tipsDialog = TipsDialog.newInstance();
            tipsDialog.setListener(() -> requestStoragePermission());
            tipsDialog.showWithType(getChildFragmentManager(), "showTipsDialog", 7);
        }
    }

    /**
     * Shows and spins all four spinners at once. Each one is stopped separately when its own scan
     * step completes.
     */
    private void showLoadingIndicators() {
        apkLoading.setVisibility(View.VISIBLE);
        cacheLoading.setVisibility(View.VISIBLE);
        downloadLoading.setVisibility(View.VISIBLE);
        largeFileLoading.setVisibility(View.VISIBLE);
        apkLoading.start();
        cacheLoading.start();
        downloadLoading.start();
        largeFileLoading.start();
    }

    /**
     * Binds every view by id and wires both clickable views to this fragment. hideBack must
     * already be read, because it decides whether the back arrow is shown.
     */
    private void initViews(View view) {
        expandableListView = view.findViewById(R.id.recyclerView);
        totalCacheText = view.findViewById(R.id.tvTotalCache);
        typeText = view.findViewById(R.id.tvType);
        noJunkText = view.findViewById(R.id.tvNoJunk);
        cleanButton = view.findViewById(R.id.btnCleanUp);
        loadingView = view.findViewById(R.id.viewLoading);
        apkLoading = view.findViewById(R.id.rotateloadingApks);
        cacheLoading = view.findViewById(R.id.rotateloadingCache);
        downloadLoading = view.findViewById(R.id.rotateloadingDownload);
        largeFileLoading = view.findViewById(R.id.rotateloadingLargeFiles);
        pkgNameText = view.findViewById(R.id.tv_pkg_name);
        progressAnimation = view.findViewById(R.id.av_progress);
        calculatingText = view.findViewById(R.id.tv_calculating);
        toolbarText = view.findViewById(R.id.tv_toolbar);
        backButton = view.findViewById(R.id.im_back_toolbar);
        cleanJunkView = view.findViewById(R.id.cleanJunkFileView);
        backButton.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        toolbarText.setText(getString(Config.FUNCTION.JUNK_FILES.title));
    }

    /**
     * Large files are offered unchecked, with their lengths summed into the group total. This is
     * the last step of the chain before the results are shown.
     */
    private void onLargeFilesLoaded(List<File> files) {
        if (isActivityGone()) {
            return;
        }
        // The list cannot be null here, because LargeFileScanTask always returns the largeFiles
        // field.
        if (files.size() != 0) {
            GroupItem groupItem = new GroupItem();
            groupItem.setTitle(getString(R.string.large_files));
            groupItem.setChecked(false);
            groupItem.setType(0);
            List<ChildItem> childItems = new ArrayList<>();

            long totalSize = 0;
            for (File file : files) {
                ChildItem childItem = new ChildItem(file.getName(), file.getName(), ContextCompat.getDrawable(activity, R.drawable.ic_android_white_24dp),
                        file.length(), 3, file.getPath(), false);
                childItems.add(childItem);
                totalSize += file.length();
            }
            groupItem.setChildren(childItems);
            groupItem.setTotalSize(totalSize);
            groups.add(groupItem);
        }
        largeFileLoading.stop();
        showScanResults();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.im_back_toolbar) {
            exitPage();
        } else if (id == R.id.btnCleanUp) {
            // In state 1, the tap hides the button and starts the scan. The button reappears only
            // when showScanResults finds something.
            if (state == 1) {
                cleanButton.setText(getString(R.string.op_clean));
                cleanButton.setVisibility(View.GONE);
                startScan();
                StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_click_junk_file");
            } else if (state == 2) {
                List<ChildItem> cleanLists = new ArrayList<>();
                for (GroupItem groupItem : groups) {
                    for (ChildItem childItem : groupItem.getChildren()) {
                        if (childItem.isChecked()) cleanLists.add(childItem);
                    }
                }
                if (!cleanLists.isEmpty()) {
                    cleanSelected(cleanLists);
                } else {
                    Toast.makeText(activity, getString(R.string.selcet_file_to_clean), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sets the page name and records an entry event when the fragment is created.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        pageName = "垃圾清理界面";
        StatisticsUtils.getInstance().onEvent(AppApplication.getContext(), "count_into_junk_file");
    }

    /**
     * Captures the activity before initViews runs, and reads hideBack, which defaults to false
     * when the fragment has no arguments.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        activity = getActivity();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_junkfile, viewGroup, false);
        Bundle arguments = getArguments();
        hideBack = false;
        if (arguments != null) {
            hideBack = arguments.getBoolean("hideBack", false);
        }
        initViews(layout);
        return layout;
    }

    /**
     * Sets white status and navigation bars with light icons, and makes the layout fit the system
     * windows.
     */
    @Override
    public void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarDarkIcon(false);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    /**
     * The clean animation runs first. Files are deleted only when the view reports that it has
     * finished, through onCleanFinished.
     */
    public void cleanSelected(List<ChildItem> cleanLists) {
        cleanJunkView.startClean(cleanLists, 100, new CleanJunkFileView.CleanListener() {
            @Override
            public void onCleanFinished() {
                deleteSelectedFiles(cleanLists);
            }
        });
    }

    /**
     * Does nothing once the activity is gone. The function id is added as an extra only for a
     * non-null function.
     */
    public void openResultPage(Config.FUNCTION function) {
        if (isActivityGone()) {
            return;
        }
        Intent intent = new Intent(activity, ResultActivity.class);
        if (function != null) {
            intent.putExtra("data open result screen", function.id);
        }
        startActivity(intent);
    }

    /**
     * Defers to showIdleState, which acts only while state is still 0.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showIdleState();
    }

    /**
     * Lists the public Downloads folder on the thread pool and hands the array to
     * onDownloadsLoaded.
     */
    public void startDownloadScan() {
        new DownloadScanTask(files -> onDownloadsLoaded(files)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true when any of these holds: no activity, a finishing or destroyed activity, or a
     * fragment that is no longer added or is detached. It guards every main-thread callback that
     * touches views.
     */
    protected boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()
                || isDetached();
    }

    public void startCacheAndApkScan() {
        // The tips dialog or video is posted 800 ms later, so it appears while the APK scan below
        // is already running.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                showPermissionTips();
            }
        }, 800L);
        new ApkScanTask(files -> onApkListLoaded(files)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks external storage for files of at least 10 MB. It reports each visited path as progress
     * and collects matches into the fragment's largeFiles list.
     */
    private class LargeFileScanTask extends AsyncTask<Void, String, List<File>> {
        private LargeFileCallback callback;

        public LargeFileScanTask(LargeFileCallback listener) {
            callback = listener;
        }

        /**
         * Recurses into subdirectories but throws away the nested return values. Every match is
         * already added to the shared largeFiles list, which the outermost call returns.
         */
        public ArrayList<File> scanDirectory(File directory, boolean isSleep) {

            File[] pathFiles;
            if ((pathFiles = directory.listFiles()) != null && pathFiles.length > 0) {
                int length = pathFiles.length;
                int i = 0;

                while (true) {
                    if (i >= length) {
                        break;
                    }
                    File file = pathFiles[i];
                    publishProgress(file.getPath());
                    // Any folder named Download is skipped at every depth, since its contents
                    // belong to the Downloads group.
                    if (file.isDirectory() && !file.getName().equals(Environment.DIRECTORY_DOWNLOADS)) {
                        scanDirectory(file, false);
                    } else if (file.length() / 1024 / 1024 >= 10) {
                        if (!file.getName().endsWith(".apk")) {
                            selectedSize += file.length();
                            largeFiles.add(file);
                        }
                    }

                    // Only the top-level call sleeps, 100 ms per root entry, so the visible
                    // progress is paced without slowing the deep walk.
                    if (isSleep)
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    i++;
                }
            }

            return largeFiles;
        }

        @Override
        protected List<File> doInBackground(Void[] params) {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            largeFiles.clear();
            return scanDirectory(path, true);
        }

        @Override
        protected void onPostExecute(List<File> files) {
            if (callback != null) {
                callback.onLargeFilesFound(files);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) {
                return;
            }
            if (!TextUtils.isEmpty(values[0]))
                pkgNameText.setText(values[0]);
        }
    }

    /**
     * Receives the summed cache bytes and the sorted app entries on the main thread.
     */
    public interface CacheSizeCallback {
        void onCacheSizes(long totalCache, List<ChildItem> correctChildren);
    }

    private class AppCacheScanTask extends AsyncTask<Void, String, List<ChildItem>> {
        /**
         * Running sum of the cache sizes that passed the filter in addAppCache. The callback
         * receives it as the group total.
         */
        private long totalCache;
        private CacheSizeCallback callback;

        public AppCacheScanTask(CacheSizeCallback listener) {
            callback = listener;
        }

        /**
         * Counts an app only when its cache is over 100 KiB, that is more than 102,400 bytes, and
         * FunctionUtils accepts the package. An app that is not installed is logged and skipped.
         */
        private void addAppCache(List<ChildItem> list, long cacheSize, String packageName) {
            try {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (cacheSize > 100 * 1024) {
                    if (com.garrilix.wifi.vfun.utils.FunctionUtils.shouldIncludePackage(packageName)) {
                        totalCache = totalCache + cacheSize;
                        String appLabel = pm.getApplicationLabel(applicationInfo).toString();
                        Drawable drawable = applicationInfo.loadIcon(pm);
                        list.add(new ChildItem(packageName, appLabel, drawable, cacheSize, 1, null, true));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) {
                return;
            }
            if (!TextUtils.isEmpty(values[0])) {
                pkgNameText.setText(values[0]);
            }
        }

        @Override
        protected void onPostExecute(List<ChildItem> correctChildren) {
            Collections.sort(correctChildren, (o1, o2) -> Long.compare(o2.getSize(), o1.getSize()));
            if (callback != null) {
                callback.onCacheSizes(totalCache, correctChildren);
            }
        }

        @Override
        protected List<ChildItem> doInBackground(Void[] params) {
            Method method = null;
            try {
                PackageManager pm = activity.getPackageManager();
                method = pm.getClass().getMethod("getPackageSizeInfo", String.class, PackageStatsObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            //通过resolve得到Activity的名称
            Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);

            // Only apps with a launcher activity are queried. A package with several launcher
            // activities is visited once per activity.
            List<ResolveInfo> resolves = activity.getPackageManager().queryIntentActivities(main, 0);
            final List<ChildItem> results = new ArrayList<>();
            for (ResolveInfo info : resolves) {

                // From Android O on, sizes come from StorageStatsManager by storage UUID and uid.
                // Below O, they come from the reflected getPackageSizeInfo, which reports
                // through the observer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    StorageStatsManager ssm = (StorageStatsManager) activity.getSystemService(Context.STORAGE_STATS_SERVICE);
                    try {

                        ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(info.activityInfo.packageName, 0);

                        StorageStats storageStats = ssm.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);
                        long cacheSize = storageStats.getCacheBytes();
                        addAppCache(results, cacheSize, info.activityInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (method != null) {
                    try {
                        // The reflected call reports through an observer callback, so the worker
                        // thread waits on this latch for one result per package.
                        final CountDownLatch latch = new CountDownLatch(1);
                        method.invoke(activity.getPackageManager(), info.activityInfo.packageName, new PackageStatsObserver.PackageStatsObserverStub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                                try {
                                    long cacheSize = packageStats.cacheSize;
                                    addAppCache(results, cacheSize, info.activityInfo.packageName);
                                } finally {
                                    // Counting down in finally releases the wait even if
                                    // addAppCache throws inside the observer.
                                    latch.countDown();
                                }
                            }
                        });
                        latch.await();
                    } catch (IllegalAccessException | InvocationTargetException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reports each package name as progress after its size query, whether or not it
                // was added.
                publishProgress(info.activityInfo.packageName);
            }
            return results;
        }
    }

    /**
     * Receives the raw listing of the Downloads folder, which may be null.
     */
    public interface DownloadFilesCallback {
        void onFilesFound(File[] files);
    }

    /**
     * Lists the top level of the public Downloads folder without recursing, and reports each path
     * as progress.
     */
    private class DownloadScanTask extends AsyncTask<Void, String, File[]> {
        private DownloadFilesCallback listener;

        public DownloadScanTask(DownloadFilesCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(File[] files) {
            if (listener != null) listener.onFilesFound(files);
        }

        @Override
        protected File[] doInBackground(Void[] params) {
            File downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            File[] files = downloadDirectory.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    publishProgress(file.getPath());
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return files;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) {
                return;
            }
            if (!TextUtils.isEmpty(values[0]))
                pkgNameText.setText(values[0]);
        }
    }

    /**
     * Receives the APK files found at the root of external storage.
     */
    public interface ApkScanCallback {
        void onApksFound(List<File> files);
    }

    /**
     * Looks for APK files only at the root of external storage, not in subfolders, and reports
     * each name as progress.
     */
    private class ApkScanTask extends AsyncTask<Void, String, List<File>> {
        private ApkScanCallback listener;

        public ApkScanTask(ApkScanCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(List<File> apkFiles) {
            if (listener != null) {
                listener.onApksFound(apkFiles);
            }
        }

        @Override
        protected List<File> doInBackground(Void[] params) {
            List<File> apkFiles = new ArrayList<>();
            File rootDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] files = rootDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    publishProgress(file.getName());
                    if (file.getName().endsWith(".apk")) {
                        apkFiles.add(file);
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return apkFiles;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (isActivityGone()) {
                return;
            }
            if (!TextUtils.isEmpty(values[0]))
                pkgNameText.setText(values[0]);
        }
    }

    /**
     * Receives the collected large files on the main thread.
     */
    public interface LargeFileCallback {
        void onLargeFilesFound(List<File> files);
    }
}

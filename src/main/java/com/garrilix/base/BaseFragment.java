package com.garrilix.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. It tracks when the page becomes visible to the user (resumed,
 * not hidden, and the selected page of a pager) and calls the hooks: the lazy-load hooks the
 * first time, the visible hooks and the status-bar hooks every time, and the invisible hooks
 * when the page is left. Subclasses use several names for the same hook; each name is called.
 */
public class BaseFragment extends Fragment {

    /** Page names for logs and statistics, set by subclasses. */
    protected String title;
    protected String pageName;
    protected String pageTitle;

    /** Whether the page is visible to the user now; the three names hold the same value. */
    protected boolean isVisibleToUser;
    protected boolean isVisible;
    protected boolean visible;

    private boolean lazyLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseLazy();
    }

    private void dispatchVisible(boolean nowVisible) {
        if (nowVisible == isVisibleToUser) {
            return;
        }
        isVisibleToUser = nowVisible;
        isVisible = nowVisible;
        visible = nowVisible;
        if (!nowVisible) {
            onInvisible();
            onHide();
            onFragmentPause();
            return;
        }
        if (!lazyLoaded) {
            lazyLoaded = true;
            onFirstVisible();
            lazyLoad();
            onLazyLoad();
            onLoadData();
            initData();
        }
        initImmersionBar();
        initStatusBar();
        setStatusBar();
        setupStatusBar();
        setupImmersionBar();
        setImmersionBar();
        initImmersion();
        configStatusBar();
        onVisible();
        onUserVisible();
        onFragmentResume();
        onFragmentVisible();
        onFragmentShow();
        onPageShow();
        onPageVisible();
        onFragmentHook();
    }

    /**
     * Lets the lazy-load hooks run again once a new view is created.
     */
    public void releaseLazy() {
        lazyLoaded = false;
        isVisibleToUser = false;
        isVisible = false;
        visible = false;
    }

    /** The view has been created. */
    public void onViewReady() {
    }

    /** First time visible. */
    public void onFirstVisible() {
    }

    public void lazyLoad() {
    }

    public void onLazyLoad() {
    }

    public void onLoadData() {
    }

    public void initData() {
    }

    /** Status bar, each time visible. */
    public void initImmersionBar() {
    }

    public void initStatusBar() {
    }

    public void setStatusBar() {
    }

    public void setupStatusBar() {
    }

    public void setupImmersionBar() {
    }

    public void setImmersionBar() {
    }

    public void initImmersion() {
    }

    public void configStatusBar() {
    }

    /** Each time visible. */
    public void onVisible() {
    }

    public void onUserVisible() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentVisible() {
    }

    public void onFragmentShow() {
    }

    public void onPageShow() {
    }

    public void onPageVisible() {
    }

    public void onFragmentHook() {
    }

    /** Each time the page is left. */
    public void onInvisible() {
    }

    public void onHide() {
    }

    public void onFragmentPause() {
    }

    /**
     * True while the host activity runs and this fragment is attached.
     */
    public boolean isFragmentAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && isAdded() && !isDetached();
    }

    public boolean isAlive() {
        return isFragmentAlive();
    }

    public boolean isFragmentActive() {
        return isFragmentAlive();
    }

    public boolean isReady() {
        return isFragmentAlive();
    }

    public boolean isPageInvalid() {
        return !isFragmentAlive();
    }

    public boolean isFragmentGone() {
        return !isFragmentAlive();
    }

    public boolean isInactive() {
        return !isFragmentAlive();
    }

    public boolean isFragmentHidden() {
        return !isVisibleToUser;
    }

    public boolean isHiddenPage() {
        return !isVisibleToUser;
    }
}

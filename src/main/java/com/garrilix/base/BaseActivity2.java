package com.garrilix.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the screens that host fragments. It places fragments into a container and, once the
 * subclass has set its content, lets it style the status bar through one of the status-bar hooks
 * (the subclasses use different names for the same hook).
 */
public class BaseActivity2 extends FragmentActivity {

    private Fragment currentFragment;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initImmersionBar();
        initStatusBar();
        setStatusBar();
        setupStatusBar();
        applyStatusBar();
    }

    protected void initImmersionBar() {
    }

    protected void initStatusBar() {
    }

    protected void setStatusBar() {
    }

    protected void setupStatusBar() {
    }

    protected void applyStatusBar() {
    }

    /**
     * Adds the fragment to the container unless it is already added.
     */
    protected void addFragment(Fragment fragment, int containerId) {
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    protected void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Shows the fragment in the container and hides the one shown before; the fragment is added
     * the first time.
     */
    protected void showFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }
}

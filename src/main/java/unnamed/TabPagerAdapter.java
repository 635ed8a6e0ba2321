/*
 * Backs a ViewPager with a caller-supplied fragment list and optional titles, and can tear all
 * fragments down. The list is kept by reference, so removeAllFragments also empties the caller's
 * list. It removes each fragment from the manager with an immediate commit, then refreshes the
 * pager. saveState returns null, so no pager state is saved.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String titles[];
    private FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String titles[]) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    private void removeFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            // commitNow applies the removal at once. Any failure is printed and the caller's loop
            // moves on to the next fragment.
            fragmentTransaction.commitNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles give an empty string: e.g. with three fragments and two titles, position
        // 2 returns "".
        return titles == null || titles.length <= position ? "" : titles[position];
    }

    // 移除外部传入Fragment
    public void removeAllFragments() {
        try {
            // Walks from the end so removing by object never shifts an index still to be visited.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                fragments.remove(fragment);
                removeFragment(fragment);
            }
            Log.d("TabHelp", "removeAllFragment ");
            // The refresh comes after the list is empty, so getCount reports 0.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


}

/*
 * Supplies the home screen's tab bar: normal and selected icons, titles and fragments. When the
 * tab config held by the base class is null or has a null or empty list, each getter returns the
 * same four fixed tabs. Otherwise the getters follow the config list in order. Every non-null
 * entry gets the same two shape drawables as icons and its name as title, and createFragment turns
 * its id into a page. The config is set through setTabConfig, which defers to the base class.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.TabBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.tool.fragment.RedEnvelopeFragment;
import com.garrilix.wifi.tool.fragment.SportClockFragment;
import com.garrilix.wifi.tool.fragment.ToolMineFragment;
import com.garrilix.wifi.tool.fragment.ToolSportsFragment;
import com.garrilix.wifi.tool.fragment.ToolSportsListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabProvider extends BaseTabProvider {

    public HomeTabProvider() {
        // Passes null to the base constructor. The tabConfig and logTag fields used below come
        // from the base class, and tabConfig is changed through setTabConfig.
        super(null);
    }

    public int[] getNormalIcons() {
        // With no config, or a config whose list is null or empty, the method returns four fixed
        // mipmap icons, in the same order as the fallback fragments and titles.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            int[] mNormalIcon = new int[]{R.mipmap.tab_step, R.mipmap.tab_sport, R.mipmap.tab_daka, R.mipmap.tab_per};
            Log.e(logTag, "mNormalIcon 1 size = " + mNormalIcon.length);
            return mNormalIcon;
        }
        int size = tabConfig.getList().size();
        // The array has one slot per list entry, null entries included, and a skipped null entry
        // leaves its slot 0. For example, a 3-entry list whose middle entry is null gives {shape,
        // 0, shape}.
        int[] mNormalIcon = new int[size];
        for (int i = 0; i < tabConfig.getList().size(); i++) {
            TabBean one = tabConfig.getList().get(i);
            if (one == null) {
                continue;
            }
            // Config tabs have no per-tab artwork: every entry shares this one default shape
            // drawable.
            mNormalIcon[i] = R.drawable.bg_shape_tool_tab_def;
        }
        Log.e(logTag, "mNormalIcon 2 size = " + mNormalIcon.length);
        return mNormalIcon;
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        // This uses the same fallback test as the icon and title getters, so for an unchanged
        // config the four default fragments line up with the four default icons and titles.
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            fragments.add(ToolSportsFragment.newInstance(true));
            fragments.add(new ToolSportsListFragment());
            fragments.add(new SportClockFragment());
            fragments.add(ToolMineFragment.newInstance(true));
        } else {
            // This list keeps no slot for skipped entries. Null beans and ids that createFragment
            // maps to null are dropped, so the list can hold fewer items than the config list.
            for (int i = 0; i < tabConfig.getList().size(); i++) {
                TabBean tabBean = tabConfig.getList().get(i);
                if (tabBean == null) {
                    continue;
                }
                Fragment fragment = createFragment(tabBean.getId());
                if (fragment != null) {
                    fragments.add(fragment);
                }

            }
        }
        Log.e(logTag, "fragments size = " + fragments.size());
        return fragments;
    }

    @Override
    public void reload() {
        super.reload();
    }

    public String[] getTabTexts() {
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            // These default titles are used only when there is no usable config, and they match
            // the four fallback fragments in order.
            String[] mTabText = new String[]{"步数", "运动", "打卡", "我的"};
            Log.e(logTag, "mTabText 1 size = " + mTabText.length);
            return mTabText;
        }
        int size = tabConfig.getList().size();
        // The array is sized by the full list. Only non-empty names are copied, so a null entry or
        // an entry with an empty name leaves its slot null.
        String[] mTabText = new String[size];
        for (int i = 0; i < tabConfig.getList().size(); i++) {
            TabBean one = tabConfig.getList().get(i);
            if (one == null) {
                continue;
            }
            String title = one.getName();
            if (!TextUtils.isEmpty(title)) {
                mTabText[i] = title;
                Log.e(logTag, "mTabText title = "+title);
            }
        }
        Log.e(logTag, "mTabText 2 size = " + mTabText.length);
        return mTabText;
    }

    public int[] getSelectIcons() {
        if (tabConfig == null || tabConfig.getList() == null || tabConfig.getList().isEmpty()) {
            // Selected-state counterparts of the fallback icons in getNormalIcons, in the same
            // order.
            int[] mSelectIcon = new int[]{R.mipmap.tab_step_pre, R.mipmap.tab_sport_pre, R.mipmap.tab_daka_pre, R.mipmap.tab_per_pre};
            return mSelectIcon;
        }
        int size = tabConfig.getList().size();
        int[] mSelectIcon = new int[size];
        for (int i = 0; i < tabConfig.getList().size(); i++) {
            TabBean one = tabConfig.getList().get(i);
            if (one == null) {
                continue;
            }
            // Every config tab shares this selected shape, and a null entry leaves its slot 0, as
            // in getNormalIcons.
            mSelectIcon[i] = R.drawable.bg_shape_tool_tab_select;
        }
        Log.e(logTag, "mSelectIcon 2 size = " + mSelectIcon.length);
        return mSelectIcon;
    }

    @Override
    public boolean checkTabConfig(TabConfigList configList) {
        return super.checkTabConfig(configList);
    }

    @Override
    public void setTabConfig(TabConfigList tabconfiglist) {
        super.setTabConfig(tabconfiglist);
    }

    /**
     * Returns null for any id without a case, e.g. 3 or 14. Id 1 is the earn tab that HomeActivity
     * tracks as zq; 5 (guess the idiom), 19 (the idiom puzzle), 20 (answer king) and 21 (the
     * red-envelope group) are the pages it tracks as ccy, ccyPage, dtPage and hbqPage. Ids 10 and
     * 13 both give MineFragment.
     */
    protected Fragment createFragment(int id) {
        // The value stays null when the switch has no matching case, and getFragments then drops
        // that tab.
        BaseFragment fragment = null;
        Log.e(logTag, "getFragment  id = " + id);
        switch (id) {
            case 1:
                fragment = HomeStepFragment.newInstance();
                break;
            case 2:
                fragment = WifiListFragment2.newInstance();
                Log.e(logTag, "2 getFragment  WiFiListMarketFragment  ");
                break;
            case 5:
                fragment = GuessIdiomFragment.newInstance(true);
                break;
            case 8:
                fragment = WifiDetectFragment.newInstance(true);
                break;
            case 9:
                fragment = NetSpeedFragment2.newInstance(true);
                break;
            case 10:
            case 13:
                fragment = MineFragment.newInstance(true);
                break;
            case 11:
                fragment = InternetSpeedFragment.newInstance();
                break;
            case 12:
                fragment = JunkFileFragment.newInstance(true);
                break;
            case 15:
                fragment = NetOptFragment.newInstance();
                break;
            case 16:
                fragment = WifiListFragment3.newInstance();
                break;
            case 19:
                fragment = new AnswerIdiomFragment();
                break;
            case 20:
                fragment = new AnswerKingFragment();
                break;
            case 21:
                fragment = RedEnvelopeFragment.newInstance(true);
                break;
        }
        return fragment;
    }
}

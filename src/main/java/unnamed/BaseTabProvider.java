package unnamed;

import com.garrilix.wifi.bean.TabConfigList;
import com.google.gson.Gson;

/**
 * Holds the tab configuration that a tab provider builds the home tabs from.
 */
public class BaseTabProvider {

    protected final String logTag = getClass().getSimpleName();
    protected TabConfigList tabConfig;

    public BaseTabProvider(TabConfigList tabConfig) {
        this.tabConfig = tabConfig;
    }

    public void setTabConfig(TabConfigList tabConfig) {
        this.tabConfig = tabConfig;
    }

    /**
     * True when configList differs from the current configuration, so the tabs must be rebuilt.
     * The two are compared by their JSON form.
     */
    public boolean checkTabConfig(TabConfigList configList) {
        Gson gson = new Gson();
        return !gson.toJson(configList).equals(gson.toJson(tabConfig));
    }

    /**
     * Called once the navigation bar has been built from the current tabs. Nothing to do here.
     */
    public void reload() {
    }

    public boolean needsUpdate(TabConfigList configList) {
        return checkTabConfig(configList);
    }

    public void setTabs(TabConfigList configList) {
        setTabConfig(configList);
    }

    public void refresh() {
        reload();
    }
}

package unnamed;

/**
 * One use of an app, from its move to the foreground to its move to the background: the two
 * times as shown on the app-use detail page, and the time in between in millis.
 */
public class AppUseItem {
    private String startTime;
    private String exitTime;
    private long useTime;

    public AppUseItem(String startTime, String exitTime, long useTime) {
        this.startTime = startTime;
        this.exitTime = exitTime;
        this.useTime = useTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExitTime() {
        return exitTime;
    }

    public long getUseTime() {
        return useTime;
    }
}

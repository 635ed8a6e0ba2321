package unnamed;

/**
 * Global feature switches.
 */
public class FeatureFlags {
    /**
     * Plain static fields that stay false until some code assigns them, shared across the process.
     */
    public static boolean enabled;
    public static boolean debugMode;
}

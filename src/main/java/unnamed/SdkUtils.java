/*
 * Puts access to an ID helper behind an init step. init records whether the helper supports the
 * device and sets FeatureFlags.debugMode, which the other two methods treat as the initialized
 * marker. Until init has run, both of those methods throw a RuntimeException instead of answering.
 */
package unnamed;

import android.content.Context;

public class SdkUtils {

    public static boolean isInitialized() {
        if (FeatureFlags.debugMode) {
            return FeatureFlags.enabled;
        }

        throw new RuntimeException("SDK Need Init First!");
    }

    public static void init(Context context) {
        FeatureFlags.enabled= IdSdkHelper.Holder.INSTANCE.isSupported(context.getApplicationContext());
        FeatureFlags.debugMode = true;
    }

    public static String getOuid(final Context context) {
        if (FeatureFlags.debugMode) {
            return IdSdkHelper.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
        }

        throw new RuntimeException("SDK Need Init First!");
    }
}

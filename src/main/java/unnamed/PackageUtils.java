/*
 * Resolves an installed package name to its application uid through the package manager, returning
 * -1 when the name is not found.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static int getPackageUid(Context paramContext, String paramString) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        try {
            int i = localPackageManager.getPackageInfo(paramString, 128).applicationInfo.uid;
            return i;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        return -1;
    }

}

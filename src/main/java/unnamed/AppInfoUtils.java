/*
 * Looks up an installed package's display label and icon through the context's PackageManager. A
 * package that cannot be found yields a fallback value instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {

	public static String getAppLabel(Context context,String pkgName) {
		PackageManager pm = context.getPackageManager();
		// Stays empty when the package is not installed, because the lookup exception is
		// swallowed.
		String appName ="";
		try {
			ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			appName =  pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) { }
		return appName;
	}
	
	public static Drawable getAppIcon(Context context,String pkgName) {
		PackageManager pm = context.getPackageManager();
		// Returned as null when the package cannot be found.
		Drawable appIcon = null;
		try {
			appIcon = pm.getApplicationIcon(pkgName);
		} catch (PackageManager.NameNotFoundException e) {	 }
		return appIcon;
	}
}

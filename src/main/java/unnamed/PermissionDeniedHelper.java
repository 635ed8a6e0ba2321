package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.garrilix.wifi.R;

/**
 * What the calendar reminder does when its permission is refused or the calendar can't be read:
 * it says so and opens this app's settings page, where the permission can be granted.
 */
public class PermissionDeniedHelper {

    public static void onDenied(Context context) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), R.string.permission_alert, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleDenied(Context context) {
        onDenied(context);
    }
}

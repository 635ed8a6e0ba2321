/*
 * Defines an empty type built from an Activity, with no fields or methods.
 */
package unnamed;

import android.app.Activity;

public class ActivityRef {

    public ActivityRef(Activity activity) {
    }
}

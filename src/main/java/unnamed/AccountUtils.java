/*
 * Static helpers that read the account id and login state from the IdentifierClient instance
 * returned for the given context.
 */
package unnamed;

import android.content.Context;

public class AccountUtils {

    public static String getAccountId(Context context) {
        return IdentifierClient.getInstance(context).getAccountId();
    }

    public static boolean isLoggedIn(Context context) {
        return IdentifierClient.getInstance(context).isLogin();
    }
}

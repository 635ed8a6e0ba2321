// Stand-in for the ImmersionBar library's ImmersionBar under the obfuscated name u1205, which one
// fragment uses; it behaves as ImmersionBar.
package com.gyf.immersionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class u1205 extends ImmersionBar {
    private u1205(Activity activity) {
        super(activity);
    }

    /** ImmersionBar.with(Fragment) */
    public static u1205 ᕭ(Fragment fragment) {
        return new u1205(fragment.getActivity());
    }
}

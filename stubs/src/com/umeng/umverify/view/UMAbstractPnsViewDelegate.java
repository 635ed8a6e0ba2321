// Stand-in for the phone-verification SDK's UMAbstractPnsViewDelegate: binds a custom view on the login page.
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    /** The stand-in shows no login page, so there is no view to find. */
    public View findViewById(int id) {
        return null;
    }
}

/*
 * Calls only the superclass onCreate, with no layout and no finish call.
 */
package com.garrilix.push;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class MiPushActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

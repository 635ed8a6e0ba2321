/*
 * An Android activity that shows its layout in onCreate and carries independent helpers: several
 * return a new Date for the current instant, some run short loops, and one static method prints a
 * greeting. It holds no fields.
 */
package com.pelletia.jbxjl.demo;

import android.app.Activity;

import com.pelletia.jbxjl.R;

import java.util.Date;

public class LoopActivity extends Activity {
    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Each call creates a new Date at the current millisecond.
     */
    Date timestamp() {
        Date ts = new Date();
        return ts;
    }

    static public void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Activity.onCreate must run before setContentView, as Android requires the superclass call.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_hlnygn13);
    }

    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Returns the current instant, just as timestamp, currentDate and currentTime do, each as a
     * separate object.
     */
    Date recentDate() {
        Date dateVal = new Date();
        return dateVal;
    }

    void spinCount() {
        for (int i = 0; i < 10; i++) {
        }
    }

    Date currentDate() {
        Date latest = new Date();
        return latest;
    }

    Date currentTime() {
        Date now = new Date();
        return now;
    }
}

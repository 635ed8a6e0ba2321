/*
 * An Android activity that, when created, shows one fixed layout resource. It also carries small
 * helpers that print how successive clock readings compare, return the current Date, or end in a
 * wrapped exception. The class has no fields, so these helpers share no state and can be called in
 * any order.
 */
package com.pelletia.jbxjl.demo;

import android.app.Activity;

import com.pelletia.jbxjl.R;

import java.util.Date;

public class ClockActivity extends Activity {


    /**
     * One reading is kept, and each condition takes a fresh reading, so the less-than and equality
     * tests look at two different later instants. "Stood still" means the third reading equalled
     * the first. The else branch runs when the second reading was not earlier and the third
     * differed from the first.
     */
    void compareClock() {
        long first = System.currentTimeMillis();
        if (System.currentTimeMillis() < first) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == first) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Uses the same three-reading comparison as compareClock, keeping its baseline in begin.
     */
    void checkTimeOrder() {
        long begin = System.currentTimeMillis();
        if (System.currentTimeMillis() < begin) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == begin) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void busyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    void checkTimeDirection() {
        long begin = System.currentTimeMillis();
        if (System.currentTimeMillis() < begin) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == begin) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Always leaves by throwing an unchecked RuntimeException whose cause is a checked Exception
     * with message "Failed", so callers need no throws clause and never get a normal return.
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call builds a new Date holding the current time to the millisecond, so two calls yield
     * separate objects.
     */
    Date currentTime() {
        Date current = new Date();
        return current;
    }

    Date currentDate() {
        Date today = new Date();
        return today;
    }

    Date timestamp() {
        Date ts = new Date();
        return ts;
    }

    /**
     * super.onCreate must run first, because Android throws if an activity's onCreate skips the
     * superclass call; only then is the layout installed as the screen content.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_bvvxca0);
    }
}

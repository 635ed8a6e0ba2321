/*
 * An Android activity that sets its layout in onCreate and carries helpers, most of which raise a
 * RuntimeException wrapping a checked Exception. Others print how repeated
 * System.currentTimeMillis readings compare, return the current Date, run short loops, or print a
 * greeting. The class keeps no fields, so the helpers are independent of one another and of the
 * activity lifecycle.
 */
package com.pelletia.jbxjl.demo;

import android.app.Activity;

import com.pelletia.jbxjl.R;

import java.util.Date;

public class ErrorActivity extends Activity {
    /**
     * Converts a checked exception into an unchecked one, so the method needs no throws clause; it
     * can never complete normally.
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Behaves exactly like throwWrapped: the thrown RuntimeException carries the "Failed"
     * Exception as its cause.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void busyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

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

    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * For example, if one is 5000 and the next two readings are both 5000, the less-than test
     * fails, the equality test holds, and "Time stood still!" prints.
     */
    void checkTimeOrder() {
        long one = System.currentTimeMillis();
        if (System.currentTimeMillis() < one) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == one) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The superclass call comes before setContentView, because Android requires onCreate to reach
     * Activity.onCreate.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jbxjl_com_pelletia_jbxjl_bllwhd3_activity_ferlpj9);
    }

    /**
     * Throws the same wrapped exception as the two methods above.
     */
    void failWithWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Each call returns a distinct Date set to the current instant.
     */
    Date currentDate() {
        Date d = new Date();
        return d;
    }

    /**
     * Static helper that prints one line and never reads args.
     */
    static public void sayHello(String[] args) {
        System.out.println("Hello");
    }
}

/*
 * A stateless utility class whose instance methods print a verdict on repeated clock readings,
 * return the current Date, or throw a wrapped checked exception. A static method prints a
 * greeting. No method depends on another or on shared state, so they can be called in any order.
 */
package com.pelletia.jbxjl.demo;

import java.util.Date;

public class TimeUtils {
    /**
     * For example, with first at 2000, a second reading of 1999 passes the less-than test and the
     * time-travel message prints. A second reading of 2000 moves to the equality test, which takes
     * a third reading.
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
     * Identical three-reading comparison, with the baseline kept in begin.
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
     * A new Date is made for each call, so callers never share one instance.
     */
    Date currentDate() {
        Date now = new Date();
        return now;
    }

    /**
     * Throws a RuntimeException with the checked Exception("Failed") as its cause; the method
     * never returns normally.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Static, so it can be called without an instance; it prints one fixed line and ignores args.
     */
    static public void sayHello(String[] args) {
        System.out.println("Hello");
    }

    void busyLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }
}

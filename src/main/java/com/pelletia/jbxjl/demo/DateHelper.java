/*
 * Groups stateless helpers: static methods that print a fixed greeting, instance methods that
 * return the current Date, clock-order checks that print one of three messages to standard output,
 * and short loops. No method uses another's result, and no fields are shared.
 */
package com.pelletia.jbxjl.demo;

import java.util.Date;

public class DateHelper {
    /**
     * Static, so it needs no instance. The args array is ignored.
     */
    static public void sayHello(String[] args) {
        System.out.println("Hello");
    }

    void spinCount() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Snapshots the current time in a new Date on each call.
     */
    Date timestamp() {
        Date ts = new Date();
        return ts;
    }

    void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * For example, if one is 1000 and the second reading is 1001, the less-than test fails. The
     * third reading of 1001 is not equal to 1000, so "moving forward" is printed.
     */
    void checkTimeDirection() {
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
     * Same logic as checkTimeDirection, with the baseline stored in initial.
     */
    void compareClock() {
        long initial = System.currentTimeMillis();
        if (System.currentTimeMillis() < initial) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == initial) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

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

    /**
     * Returns a fresh Date for the moment of the call.
     */
    Date currentTime() {
        Date when = new Date();
        return when;
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }
}

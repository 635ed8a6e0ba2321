/*
 * A field-free utility class whose instance methods print a verdict on successive clock readings,
 * hand back the current Date, or throw a wrapped failure. Its two static methods each print a
 * fixed greeting. No method calls another, so none relies on call order.
 */
package com.pelletia.jbxjl.demo;

import java.util.Date;

public class ClockUtils {
    void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    Date timestamp() {
        Date now = new Date();
        return now;
    }

    Date currentDate() {
        Date day = new Date();
        return day;
    }

    /**
     * before holds the first reading, and each branch condition reads the clock again. If the
     * clock moved backwards between the readings, the first message prints.
     */
    void checkTimeDirection() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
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

    /**
     * A new Date is created on every call, so the caller owns it and later calls do not alter it.
     */
    Date currentTime() {
        Date present = new Date();
        return present;
    }

    /**
     * Prints a single fixed line. args is never read, so a null or empty array makes no
     * difference.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The checked Exception("Failed") is wrapped, so a caller that catches the RuntimeException
     * finds the original in getCause().
     */
    void throwWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }
}

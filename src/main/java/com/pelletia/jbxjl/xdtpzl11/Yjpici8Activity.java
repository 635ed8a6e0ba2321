/*
 * An Android screen whose only setup is inflating its layout in onCreate; the other methods are
 * standalone helpers that print fixed text, return a new Date for the current moment, throw, or
 * compare clock readings, and nothing in the class calls them.
 */
package com.pelletia.jbxjl.xdtpzl11;

import android.app.Activity;
import android.os.Bundle;

import com.pelletia.jbxjl.R;

import java.util.Date;

public class Yjpici8Activity extends Activity {

    /**
     * 过程 - 打印你好（字符串数组）
     *
     * @param args 参数
     */
    public static void printHello(String[] args) {
        // Ignores args and always prints the same line; printGreeting below prints identical text.
        System.out.println("Hello");
    }

    /**
     * 问候声明
     *
     * @param args 参数
     */
    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    /**
     * 返回当前日期
     *
     * @return 日期
     */
    Date getDate() {
        // Each call builds a fresh Date, so getDate, getCurrentTime and getTimestamp return
        // distinct objects taken at slightly different moments.
        return new Date();
    }

    /**
     * 过程 - 获取当前时间（）
     *
     * @return 日期
     */
    Date getCurrentTime() {
        return new Date();

    }

    /**
     * 过程 - 抛出失败（）
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            // Wrapping the checked exception means the method needs no throws clause; callers
            // receive a RuntimeException whose cause carries the message Failed.
            throw new RuntimeException(e);
        }
    }

    /**
     * 返回时间戳函数。
     *
     * @return 返回日期
     */
    Date getTimestamp() {
        return new Date();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate; loading this layout is all the setup the screen does.
        setContentView(R.layout.jbxjl_com_pelletia_jbxjl_xdtpzl11_activity_yjpici8);
    }

    /**
     * 过程- 检查时间旅行(（）
     */
    void checkTimeTravel() {
        //第一次调用，之后每次比较都重新读取时间
        long ts1 = System.currentTimeMillis();

        // Because each test takes its own clock reading, the equality check can fail even when
        // this test saw the same millisecond, so the last branch may print without the first
        // reading having changed.
        if (System.currentTimeMillis() < ts1) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == ts1) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     *   过程 - 等待十个（）
     */
    void waitTenCycles() {
        // The loop body is empty, so it does no work and waits for no measured time;
        // pauseTenCycles behaves the same.
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * 过程 – 暂停十（）
     */
    void pauseTenCycles() {
        for (int i = 0; i < 10; i++) {
        }
    }

}

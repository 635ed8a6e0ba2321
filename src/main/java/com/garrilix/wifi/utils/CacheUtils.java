/*
 * Measures and clears the app's internal and external cache folders. getCacheSize sums
 * getFolderSize over both folders and converts the total with bytesToMb. clearCache removes both
 * trees through deleteDir, the external one only when external storage is mounted.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
    // 获取内部存储和外部存储(sdcard)缓存的大小
    public static int getCacheSize(Context context) throws Exception {
        // 获取内部存储的地址，/data/data/<包名>/cache
        long m1 = getFolderSize(context.getCacheDir());
        // 获取外部存储(sdcard)的地址
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有外部存储
            long m2 = getFolderSize(context.getExternalCacheDir());
            return bytesToMb(m1 + m2);
        } else {
            return bytesToMb(m1);
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false. The given
     * folder itself is removed last, so clearing removes the cache folders themselves, not just
     * their contents.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * 清除app缓存
     */
    public static void clearCache(Context activity) {
        deleteDir(activity.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断是否有外部存储
            deleteDir(activity.getExternalCacheDir());
        }
    }

    /**
     * 获取文件的大小
     */
    public static long getFolderSize(File file) throws Exception {
        // A null file or a null listing throws inside the try, where it is printed. The bytes
        // summed so far (0 at the top level) are then returned, so the declared Exception does not
        // escape from here.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * byte转兆
     */
    public static int bytesToMb(long size) {
        // Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1.
        int mb = (int) (size / 1024 / 1024);
        return mb;
    }
}

/*
 * Deletes a file or, recursively, a whole folder tree, recording the outcome in the shared static
 * flag.
 */
package com.garrilix.wifi.utils;

import java.io.File;

/**
* Description :文件帮助类
 *
*/

public class FileUtil {
    public static boolean flag;

    /**
     * Returns the last value written to flag, which for a folder is the folder's own delete. A
     * path that is neither file nor folder leaves flag as an earlier call set it.
     */
    public static boolean deleteFile(File file) {
        try {
            if (file.isFile()) {
                flag = file.delete();
            }
            else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                flag = file.delete();
            }
        }
        catch (Exception ex) {
            flag = false;
            ex.printStackTrace();
            LogUtils.logError("FileUtil", "AppFileMgr-->>deleteFile 文件删除出现异常！" + ex.getMessage());
        }
        return flag;
    }
}

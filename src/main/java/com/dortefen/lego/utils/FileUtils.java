/*
 * File helpers that create directories, check whether a directory has entries, delete files or
 * whole trees, and append text.
 */
package com.dortefen.lego.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** 目录不存在或没有文件 */
    public static boolean isEmpty(String dir) {
        File[] files = new File(dir).listFiles();
        // A missing path or a plain file gives null from listFiles and counts as empty.
        return files == null || files.length == 0;
    }

    /** 删除文件，或目录及其全部内容 */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children are deleted first because a non-empty directory cannot be deleted. The result
        // reports only whether the top entry was deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        return file.delete();
    }

    /** 追加内容到文件末尾 */
    public static void saveContentToFile(String path, String content) throws IOException {
        // Opens in append mode and creates the file if it does not exist.
        FileOutputStream out = new FileOutputStream(path, true);
        try {
            out.write(content.getBytes("utf-8"));
            out.flush();
        } finally {
            out.close();
        }
    }
}

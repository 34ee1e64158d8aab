/*
 * Packs a file or directory tree into one zip archive at destFile, walking it with an explicit
 * stack instead of recursion. Entry names are paths below the parent of srcFile, so the top
 * folder's own name heads each entry. Only regular files become entries; directories are just
 * expanded.
 */
package com.dortefen.lego.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipDecompression {

    public static void zipCompressionDirectory(String srcFile,String destFile) throws IOException {
        Logger.d("ZipDecompression","srcFile %s ",srcFile);
        FileOutputStream destFileOutputStream = new FileOutputStream(destFile);//创建一个新的文件输出流
        ZipOutputStream zipOutputStream = new ZipOutputStream(destFileOutputStream);//新建压缩输出流
        Stack<File> stack = new Stack<>();
        FileInputStream  currentFileInputStream = null;
        File currentFile = null;
        byte buff[] = new byte[256];
        currentFile = new File(srcFile);
        Logger.d("ZipDecompression","currentFile.getAbsolutePath(): %s ",currentFile.getAbsolutePath());

        // For srcFile "/data/app/res" the last slash is at 9, giving 10, so "/data/app/res/a.txt"
        // is stored as "res/a.txt".
        int relativelyPosition = srcFile.lastIndexOf(File.separator) + 1;
        Logger.d("ZipDecompression","relativelyPosition %s ",relativelyPosition);
        stack.push(currentFile);
        try {
            while(!stack.isEmpty()){
                // Popping visits children in reverse listing order, depth first, which sets the
                // entry order.
                currentFile = stack.pop();
                if(currentFile.isDirectory()){
                    File files[] = currentFile.listFiles();
                    for(File f : files){
                        stack.push(f);
                    }
                }else{
                    zipOutputStream.putNextEntry(new ZipEntry(currentFile.getAbsolutePath().substring(relativelyPosition)));
                    Logger.d("ZipDecompression","currentFile.getAbsolutePath().substring(relativelyPosition) %s ",currentFile.getAbsolutePath().substring(relativelyPosition));

                    currentFileInputStream = new FileInputStream(currentFile);
                    int len;
                    while((len = currentFileInputStream.read(buff)) > 0){
                        zipOutputStream.write(buff, 0, len);
                    }
                    currentFileInputStream.close();
                }
            }
            // finish writes the zip central directory, without which the archive cannot be read.
            zipOutputStream.finish();
            zipOutputStream.close();
            destFileOutputStream.flush();
        } finally {
            // If a copy throws midway, the open source stream is closed here.
            if(currentFileInputStream != null){
                currentFileInputStream.close();
            }
            destFileOutputStream.close();
        }

    }

}

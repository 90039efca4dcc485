/*
 * Measures a file, or a whole directory tree by recursion, and returns the byte count scaled to B,
 * KB, MB or GB in steps of 1024. Single files are sized by opening a stream and taking its
 * available() count. A path that does not exist is created as an empty file and counted as 0.
 */
package meltavik.best.libfacestickercamera.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSizeUtil2 {
    /**
     * @param filePath 文件或文件夹的路径
     * @param sizeType 获取大小的类型1为B、2为KB、3为MB、4为GB
     * @return double值的大小
     */
    public static double getFileSize(String filePath, int sizeType) {
        File file = new File(filePath);
        // Stays 0 if measuring throws, so any failure, even deep in a directory, reports 0 rather
        // than a partial total.
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(blockSize, sizeType);
    }


    /**
     * 调用此方法自动计算指定文件或指定文件夹的大小
     *
     * @param file 传入的文件
     * @return 文件夹或文件的总大小
     */
    private static long getDirectorySize(File file) throws IOException {
        // 将当前文件对象的文件和文件夹存放在文件数组中
        File[] files = file.listFiles();
        long size = 0;
        // 循环所有文件夹和文件
        for (int i = 0; i < files.length; i++) {
            // 判断是否是文件夹，是的话继续递归查找
            if (files[i].isDirectory()) {
                // Subdirectories recurse and files add their own size, so the total covers every
                // nested level.
                size += getDirectorySize(files[i]);
            } else {
                size += getSingleFileSize(files[i]);// 不是文件夹累加统计文件大小
            }
        }
        return size;
    }

    /**
     * 计算指定文件的大小
     *
     * @param file 传入的文件
     * @return 文件的大小
     */
    private static long getSingleFileSize(File file) throws IOException {
        long size;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                // available() returns an int, the bytes readable without blocking from a freshly
                // opened stream.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // 否则如果文件不存在创建它
            file.createNewFile();
            // The file was just created empty, so it counts as 0 bytes.
            Log.e("获取文件大小", "文件不存在!");
            size = 0;
        }
        return size;
    }

    /**
     * 转换文件大小，将统计到的文件大小转换为B\KB\MB\GB
     */
    private static double convertSize(long blockSize, int sizeType) {
        double blockSize2 = 0;

        // Example: sizeType 3 with 5242880 bytes gives 5.0; any type other than 1 to 4 returns 0.
        switch (sizeType) {
            case 1:
                blockSize2 = blockSize;
                break;
            case 2:
                blockSize2 = blockSize / 1024.0;
                break;
            case 3:
                blockSize2 = blockSize / (1024.0 * 1024);
                break;
            case 4:
                blockSize2 = blockSize / (1024.0 * 1024 * 1024);
                break;
        }
        return blockSize2;
    }


}

/*
 * Measures a file, or a directory by summing its files recursively, then converts the byte count
 * into the unit the caller picks. Any exception during measuring is printed and logged, and the
 * result is then 0.
 */
package meltavik.best.libfacestickercamera.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 获取文件大小工具类
 */
public class FileSizeUtil {
    /**
     * @param filePath 文件的绝对路径
     * @param unit     单位<br/>1:b; 2:kb; 3:m; 4:g
     * @return 文件大小
     */
    public static double getFileSize(final String filePath, final int unit) {
        File file = new File(filePath);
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
        return formatSize(blockSize, unit);
    }


    private static long getSingleFileSize(File file) throws FileNotFoundException, IOException {
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // The byte count comes from FileInputStream.available on a fresh stream, which the
                // finally block closes.
                return fis.available();
            } finally {
                fis.close();
            }
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
            return 0;
        }

    }

    private static long getDirectorySize(File f) throws FileNotFoundException, IOException {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                // Nested directories recurse, so a folder holding a 100-byte file and a subfolder
                // with a 50-byte file sums to 150.
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getSingleFileSize(flist[i]);
            }
        }
        return size;
    }


    /**
     * 转换文件大小
     */
    private static double formatSize(long fileSize, int unit) {

        double result = 0;
        switch (unit) {
            // Units are powers of 1024: 1536 bytes with unit 2 give 1.5, and any unit outside 1 to
            // 4 returns 0.
            case 1:
                result = fileSize;
                break;
            case 2:
                result = (double) fileSize / 1024;
                break;
            case 3:
                result = (double) fileSize / 1048576;
                break;
            case 4:
                result = (double) fileSize / 1073741824;
                break;
            default:
                break;
        }

        return result;
    }
}

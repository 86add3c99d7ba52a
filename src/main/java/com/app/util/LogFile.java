/*
 * Appends timestamped text lines to a per-day text file in a folder on external storage, or does
 * nothing when IS_LOG is false or external storage is not mounted. writeLog refreshes the shared
 * static calendar and then builds both the file name (from getDateStr) and the line prefix (from
 * getDateTimeStr) from it, so both reflect the same moment. The line is then appended through
 * writeFileWithBufferedWriter. The other two private writers also append but are not called by
 * writeLog.
 */
package com.app.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.TimeZone;

import android.os.Environment;

/**
 * 日志记录类
 * 
 */
public class LogFile {

    /**
     * Shared by writeLog and both date formatters; writeLog replaces it on every call, and the
     * formatters create it only if they run before any writeLog.
     */
    public static Calendar calendar ;
    /**
     * Holds the absolute path of the file used by the most recent writeLog call.
     */
    public static String LogFileName = "";
    public static final String FOLDER_FILE = "renmeVoLog";
    public static final String FILE_TYPE = ".txt";
    /**
     * With this false, every writeLog call returns at its first check and nothing is written.
     */
    public static final boolean IS_LOG = false;

    /**
     * 写日志
     * 
     * @param log
     *            日志记录内容
     */
    public static void writeLog(String log) {
        writeLog(log, false);
    }

    /**
     * 写日志，IS_LOG 打开且有SD卡时写入 SD卡/renmeVoLog/日期.txt
     * 
     * @param log
     *            日志记录内容
     * @param isRenew
     *            是否重新开始写日志
     */
    public static void writeLog(String log, boolean isRenew) {
        if (!IS_LOG || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Refreshed on each call so the file name and the timestamp prefix below use the current
        // time rather than that of an earlier call.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER_FILE);
        folder.mkdirs();
        // One file per day: the name is the unpadded date plus ".txt", so every call on the same
        // day targets the same file.
        LogFileName = new File(folder, getDateStr() + FILE_TYPE).getAbsolutePath();
        if (isRenew) {
            // Deletes today's file before appending, so the file then holds only this line.
            new File(LogFileName).delete();
        }
        // The timestamp ends with a space, so the entry reads "date time message" followed by a
        // newline.
        writeFileWithBufferedWriter(LogFileName, getDateTimeStr() + log + "\n");
    }

    /**
     * 获取日期字符串
     * 
     * @return String 
     *            日期字符串
     */
    private static String getDateStr() {
        StringBuffer sb = new StringBuffer();
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));// 获取GMT+8:00时区的时间
        }
        sb.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");
        // Calendar.MONTH is zero-based, hence the +1; no zero padding, so month index 2, day 5
        // gives "...-3-5".
        sb.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-");
        sb.append(String.valueOf(calendar.get(Calendar.DATE)));
        return sb.toString();// 获取有序的时间字符串
    }

    /**
     * 获取日期时间字符串
     * 
     * @return String 
     *            时间日期字符串
     */
    private static String getDateTimeStr() {
        StringBuffer curTime = new StringBuffer();
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));// 获取GMT+8:00时区的时间
        }
        curTime.append(String.valueOf(calendar.get(Calendar.YEAR)) + "-");
        curTime.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-");
        curTime.append(String.valueOf(calendar.get(Calendar.DATE)) + " ");
        // Fields are unpadded, so 9 hours, 5 minutes and 3 seconds give "9:5:3".
        curTime.append(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":");
        curTime.append(String.valueOf(calendar.get(Calendar.MINUTE)) + ":");
        curTime.append(String.valueOf(calendar.get(Calendar.SECOND)) + " ");
        return curTime.toString();// 获取有序的时间字符串
    }

    private static void writeFileWithBufferedWriter(String fileName, String conent) {
        BufferedWriter writer = null;
         try {
            // The true flag opens in append mode; OutputStreamWriter without a charset uses the
            // platform default encoding.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName,true)));
            writer.write(conent);
        } catch (Exception e) {
            // Failures are printed and swallowed, so writeLog never throws for I/O problems.
            e.printStackTrace();
        } finally {
            if(writer != null){
                try {
                    // Closing also flushes the buffered text; without it the content could stay
                    // unwritten.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入文件字符串内容，追加方式写入
     * 
     * @param fileName
     *            文件存储路径
     * @param content
     *            文件写入内容
     */
    private static void writeFileWithFileWriter(String fileName, String content) {
        FileWriter writer = null;
        try {
            // The true flag appends rather than truncating.
            writer = new FileWriter(fileName, true);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入文件字符串内容，追加方式写入
     * 
     * @param fileName  文件存储路径
     * @param content   文件写入内容
     */
    @SuppressWarnings("unused")
    private static void writeFileWithRandomAccessFile(String fileName, String content) {
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(fileName, "rw");

            // 将写文件指针移到文件尾
            long fileLength = randomFile.length();
            // Seeking to the current length makes the write an append; writeBytes keeps only the
            // low byte of each char.
            randomFile.seek(fileLength);
            randomFile.writeBytes(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

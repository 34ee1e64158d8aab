/*
 * Static logging front end: each call first checks a global switch, then hands the formatted text
 * to an installed LoggerInterface if one is set, otherwise to android.util.Log. The switches, TAG
 * and ILOG are shared mutable statics, so the setters affect every later call from any class. The
 * per-call tag is only prefixed to the message; TAG is what Log receives.
 */
package com.dortefen.lego.utils;

import android.util.Log;

/**
 * log打印工具类，默认视为:Lego
 */

public class Logger {

    /**
     * 是否输出日志
     */
    public static boolean IS_OUTPUT_ANDROIDLOG=false;
    /**
     * 是否输出action日志
     */
    public static boolean IS_OUTPUT_ANDROIDLOG_ACTION=true;
    public static String TAG = "Lego";

    public static LoggerInterface ILOG;

    /**
     * The first argument drives d, i and e; the second drives only da.
     */
    public static void setEnable(boolean isLoggerOpen,boolean isLOGOpen){
        IS_OUTPUT_ANDROIDLOG=isLoggerOpen;
        IS_OUTPUT_ANDROIDLOG_ACTION=isLOGOpen;
    }

    /**
     * 设置日志tag
     */
    public static void setTag(String tag) {
        TAG = tag;
    }

    public static void setLoggerInterface(LoggerInterface loggerInterface) {
        ILOG = loggerInterface;
    }

    /**
     * With no extra arguments Java passes an empty array, not null, so message still goes through
     * String.format and any '%' in it is read as a format specifier.
     */
    public static void d(String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG && !toInterface(null, tag, message, args)) {
            Log.d(TAG, buildMessage(tag, message, args));
        }
    }

    /**
     * Gated by the action switch, which starts true while the main one starts false, so it can
     * print while other levels are off.
     */
    public static void da(String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG_ACTION && !toInterface(null, tag, message, args)) {
            Log.d(TAG, buildMessage(tag, message, args));
        }
    }

    public static void d(Throwable throwable, String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG && !toInterface(throwable, tag, message, args)) {
            Log.d(TAG, buildMessage(tag, message, args), throwable);
        }
    }


    public static void i(String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG && !toInterface(null, tag, message, args)) {
            Log.i(TAG, buildMessage(tag, message, args));
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG && !toInterface(null, tag, message, args)) {
            Log.e(TAG, buildMessage(tag, message, args));
        }
    }

    public static void e(Throwable throwable, String tag, String message, Object... args) {
        if (IS_OUTPUT_ANDROIDLOG && !toInterface(throwable, tag, message, args)) {
            Log.e(TAG, buildMessage(tag, message, args), throwable);
        }
    }

    /** 设置了 LoggerInterface 时由它输出，代替 android.util.Log */
    private static boolean toInterface(Throwable throwable, String tag, String message, Object... args) {
        // True means the interface took the message and the caller skips android.util.Log.
        if (ILOG == null) {
            return false;
        }
        if (throwable == null) {
            ILOG.log(TAG, buildMessage(tag, message, args));
        } else {
            ILOG.log(TAG, buildMessage(tag, message, args), throwable);
        }
        return true;
    }

    private static String buildMessage(String tag, String format, Object... args) {
        // Example: tag "Net", format "code %d", args {404} gives "Net: code 404".
        String msg = (args == null) ? format : String.format(format, args);
        return String.format("%s: %s", tag, msg);
    }

    public static String makeLogTag(Class cls) {
        // Logger.class gives "58_Logger".
        return "58_" + cls.getSimpleName();
    }

    public interface LoggerInterface{
        void log(String tag,String buildMessage);
        void log(String tag,String buildMessage,Throwable throwable);
    }

}

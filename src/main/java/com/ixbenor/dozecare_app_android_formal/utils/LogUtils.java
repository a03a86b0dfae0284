/*
 * Sends log lines to android.util.Log through one shared Config that decides whether a line prints
 * and at which level. Every public method builds a tag and a level and passes them to log, which
 * drops the line unless the switch and console output are both on and the level reaches the
 * minimum. Config setters return the same object so they can be chained, and any change takes
 * effect on the next call.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps android.util.Log behind one switch. Calls with a tag log under tagPrefix + tag; calls
 * without one log under the global tag.
 */
public final class LogUtils {

    /**
     * One shared settings object; getConfig returns this same instance, never a copy.
     */
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void v(String tag, String msg) {
        // Tags are joined as prefix + tag: prefix "App-" and tag "Main" give "App-Main".
        log(Log.VERBOSE, CONFIG.tagPrefix + tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, CONFIG.tagPrefix + tag, msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, CONFIG.globalTag, msg);
    }

    /**
     * Same as d(msg).
     */
    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, CONFIG.tagPrefix + tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, CONFIG.tagPrefix + tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, CONFIG.globalTag, msg);
    }

    private static void log(int level, String tag, String msg) {
        // Levels follow android.util.Log's order, from VERBOSE 2 up to ERROR 6. With logLevel set
        // to Log.WARN, d and i lines are dropped while w and e print. The default VERBOSE lets
        // everything through.
        if (!CONFIG.logSwitch || !CONFIG.logToConsole || level < CONFIG.logLevel) return;
        // String.valueOf turns a null message into "null" before it reaches Log.println.
        Log.println(level, tag, String.valueOf(msg));
    }

    public static final class Config {
        private boolean logSwitch = true;
        private boolean showThreadInfo;
        private String tag;
        private boolean showBorder;
        private boolean showStackTrace;
        private String tagPrefix = "";
        private String globalTag = "";
        private boolean logToFile;
        private boolean logToConsole = true;
        private int methodOffset;
        private int methodCount;
        private int logLevel = Log.VERBOSE;
        private int maxLength;
        private int fileCount;
        /**
         * setFormatter appends, so every formatter added stays in this list and counts toward the
         * size shown by toString.
         */
        private final List<Formatter<?>> formatters = new ArrayList<>();

        /**
         * Master switch: false silences every level, whatever logLevel is.
         */
        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setShowThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        public Config setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Config setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;
            return this;
        }

        public Config setShowStackTrace(boolean showStackTrace) {
            this.showStackTrace = showStackTrace;
            return this;
        }

        public Config setTagPrefix(String tagPrefix) {
            // Null becomes an empty prefix, so the tag does not turn into "null" + tag, for
            // example "nullMain".
            this.tagPrefix = tagPrefix == null ? "" : tagPrefix;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            // Null is stored as empty for the same reason as the prefix.
            this.globalTag = globalTag == null ? "" : globalTag;
            return this;
        }

        public Config setLogToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Config setLogToConsole(boolean logToConsole) {
            // false also silences everything, since log prints only to the console.
            this.logToConsole = logToConsole;
            return this;
        }

        public Config setMethodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        public Config setMethodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        public Config setLogLevel(int logLevel) {
            // Takes an android.util.Log level constant; lines below it are dropped.
            this.logLevel = logLevel;
            return this;
        }

        public Config setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Config setFileCount(int fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        public <T> Config setFormatter(Formatter<T> formatter) {
            formatters.add(formatter);
            return this;
        }

        @Override
        public String toString() {
            // Prints every setting, with the formatters shown only as a count.
            return "LogUtils.Config{logSwitch=" + logSwitch + ", showThreadInfo=" + showThreadInfo
                    + ", tag=" + tag + ", showBorder=" + showBorder + ", showStackTrace=" + showStackTrace
                    + ", tagPrefix=" + tagPrefix + ", globalTag=" + globalTag + ", logToFile=" + logToFile
                    + ", logToConsole=" + logToConsole + ", methodOffset=" + methodOffset
                    + ", methodCount=" + methodCount + ", logLevel=" + logLevel + ", maxLength=" + maxLength
                    + ", fileCount=" + fileCount + ", formatters=" + formatters.size() + "}";
        }
    }

    /**
     * Turns a value of type T into a log string.
     */
    public abstract static class Formatter<T> {
        public abstract String format(T t);
    }
}

package com.chinamobile.ysx.utils.logging;

/**
 * Logcat 的设置，由 Builder 生成。级别是 Logcat.VERBOSE..ERROR 的按位组合。
 */
public class LogConfig {

    String logSavePath;
    int logCatLogLevel = Logcat.VERBOSE | Logcat.DEBUG | Logcat.INFO | Logcat.WARN | Logcat.ERROR;
    int fileLogLevel;
    int deleteUnusedLogEntriesAfterDays;
    boolean autoSaveLogToFile;
    boolean showStackTraceInfo;
    boolean showFileTimeInfo;
    boolean showFilePidInfo;
    boolean showFileLogLevel;
    boolean showFileLogTag;
    boolean showFileStackTraceInfo;
    boolean enableLog = true;
    boolean enableEncryLog;
}

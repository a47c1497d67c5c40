package com.chinamobile.ysx.utils.logging;

/**
 * Logcat 设置的构建器
 */
public class Builder {

    private final LogConfig config = new LogConfig();

    /** 保存 log 文件的文件夹 */
    public Builder logSavePath(String path) {
        config.logSavePath = path;
        return this;
    }

    /** 输出到 logcat 的级别 */
    public Builder logCatLogLevel(int level) {
        config.logCatLogLevel = level;
        return this;
    }

    /** 保存到文件的级别 */
    public Builder fileLogLevel(int level) {
        config.fileLogLevel = level;
        return this;
    }

    /** 初始化时删除多少天前的 log 文件，0 不删 */
    public Builder deleteUnusedLogEntriesAfterDays(int days) {
        config.deleteUnusedLogEntriesAfterDays = days;
        return this;
    }

    public Builder autoSaveLogToFile(boolean autoSave) {
        config.autoSaveLogToFile = autoSave;
        return this;
    }

    /** logcat 输出带调用处 */
    public Builder showStackTraceInfo(boolean show) {
        config.showStackTraceInfo = show;
        return this;
    }

    public Builder showFileTimeInfo(boolean show) {
        config.showFileTimeInfo = show;
        return this;
    }

    public Builder showFilePidInfo(boolean show) {
        config.showFilePidInfo = show;
        return this;
    }

    public Builder showFileLogLevel(boolean show) {
        config.showFileLogLevel = show;
        return this;
    }

    public Builder showFileLogTag(boolean show) {
        config.showFileLogTag = show;
        return this;
    }

    /** 文件中的 log 带调用处 */
    public Builder showFileStackTraceInfo(boolean show) {
        config.showFileStackTraceInfo = show;
        return this;
    }

    public Builder enableLog(boolean enable) {
        config.enableLog = enable;
        return this;
    }

    /** true 时文件中每行 log 为加密后的字符串 */
    public Builder setEnableEncryLog(boolean enable) {
        config.enableEncryLog = enable;
        return this;
    }

    public LogConfig build() {
        return config;
    }
}

package com.galnelio.oa.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通话录音文件：在录音目录中查找文件，并从文件名中取出对方号码和通话结束时间。
 * 这里的规则按位置截取：号码为 [phoneStartIndex, phoneEndIndex)，时间为 [timeStartIndex, timeEndIndex)。
 * 各品牌的子类按自己的文件名格式取值。
 */
public class RecordUtil {

    public int phoneStartIndex;
    public int phoneEndIndex;
    public int timeStartIndex;
    public int timeEndIndex;

    private String recordDirPath;

    /** 品牌的文件名规则：第 1 组为号码，第 2 组为时间；为 null 时按位置截取 */
    private Pattern nameRule;

    public RecordUtil(String path, int phoneStartIndex, int phoneEndIndex, int timeStartIndex, int timeEndIndex) {
        if (phoneStartIndex < 0 || phoneEndIndex <= phoneStartIndex || timeStartIndex < 0 || timeEndIndex <= timeStartIndex) {
            throw new IllegalArgumentException("录音文件名称解析位置错误");
        }
        this.recordDirPath = path;
        this.phoneStartIndex = phoneStartIndex;
        this.phoneEndIndex = phoneEndIndex;
        this.timeStartIndex = timeStartIndex;
        this.timeEndIndex = timeEndIndex;
    }

    protected RecordUtil(String path, String nameRule) {
        this.recordDirPath = path;
        this.nameRule = Pattern.compile(nameRule);
    }

    public String getRecordDirPath() {
        return recordDirPath;
    }

    public void setRecordDirPath(String recordDirPath) {
        this.recordDirPath = recordDirPath;
    }

    /** 录音目录中的文件，目录不存在或不可读时为 null */
    public File[] getRecordFiles() {
        return new File(recordDirPath).listFiles(f -> f.isFile());
    }

    /** 文件名中的号码部分，文件名不符合规则时抛出异常 */
    public String getPhoneNumber(String name) {
        return part(name, 1, phoneStartIndex, phoneEndIndex);
    }

    /** 文件名中的时间部分，文件名不符合规则时抛出异常 */
    public String getEndTime(String name) {
        return part(name, 2, timeStartIndex, timeEndIndex);
    }

    /** 号码部分是电话号码、时间部分是年月日时分秒（yyyyMMddHHmmss，可带分隔符）时为 true */
    public boolean checkDataParseRule(String name) {
        try {
            if (!getPhoneNumber(name).matches("\\+?\\d{3,}")) return false;
            String time = getEndTime(name).replaceAll("[^0-9]", "");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            return time.length() == 14 && format.parse(time) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private String part(String name, int group, int start, int end) {
        if (nameRule == null) return name.substring(start, end);
        Matcher m = nameRule.matcher(name);
        if (!m.matches()) throw new IllegalArgumentException("录音文件名称不符合规则：" + name);
        return m.group(group);
    }
}

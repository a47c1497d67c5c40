package com.galnelio.oa.utils;

import android.os.Environment;

/**
 * 中兴通话录音：Record/Call 下，文件名为 号码_yyyyMMdd_HHmmss.扩展名
 */
public class RecordUtil_ZTE extends RecordUtil {

    public RecordUtil_ZTE() {
        super(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Record/Call",
                "(\\+?\\d+)_(\\d{8}_\\d{6})\\.\\w+");
    }
}

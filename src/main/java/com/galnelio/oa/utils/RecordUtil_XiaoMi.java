package com.galnelio.oa.utils;

import android.os.Environment;

/**
 * 小米通话录音：MIUI/sound_recorder/call_rec 下，文件名为 联系人(号码)_yyyyMMddHHmmss.扩展名
 */
public class RecordUtil_XiaoMi extends RecordUtil {

    public RecordUtil_XiaoMi() {
        super(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIUI/sound_recorder/call_rec",
                ".*\\((\\+?\\d+)\\)_(\\d{14})\\.\\w+");
    }
}

/*
 * Receives a success flag and the unlock-record list info from a records query.
 */
package com.callatro.el_lock_sdk.interf;

import com.callatro.el_lock_sdk.model.BleUnlockRecordListInfo;

public interface CmdGetUnlockRecordsResultCallback {
    void onResult(boolean result, BleUnlockRecordListInfo info);
}

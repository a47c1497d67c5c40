/*
 * Receives events from a group detection run: the finished GroupDetectResult, each step's typed
 * result, step-name announcements and error messages.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.GroupDetectResult;

/**
 * 静默测试各子任务检测的回调
 */
public interface IGroupTaskCallBack {

    void onGroupTaskFinished(GroupDetectResult result);

    <T> void onDetectItemResult(T t);

    void onDetectItemChange(String msg);

    void onProcessError(String error);
}

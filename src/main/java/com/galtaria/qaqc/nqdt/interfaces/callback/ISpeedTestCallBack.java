/*
 * Receives speed-test events: overall progress, instantaneous download and upload speeds, each
 * phase's maximum and minimum, the combined final result, exceptions, and the result of the
 * pre-test condition checks.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.speedtest.SpeedAndGroupDetectResult;

public interface ISpeedTestCallBack {
    <T> void onDetectItemResult(T t);

    void onProgress(double progress);

    void onDownloading (double instantSpeed);

    void onDownload(double maxSpeed, double minSpeed);

    void onUploading(double instantSpeed);

    void onUpload(double maxSpeed, double minSpeed);

    void onFinish(SpeedAndGroupDetectResult result);

    void onError(Exception e);

    /**
     * 测速测试条件检测结果回调
     */
    void onGroupResult(GroupDetectResult result);

}

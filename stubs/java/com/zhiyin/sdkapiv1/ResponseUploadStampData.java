/* Part of the ZY seal SDK stand-in (see ZYSmartSealBluetoothAdapter). */
package com.zhiyin.sdkapiv1;

/** A stamp report: the stamp's number since the seal was started. */
public class ResponseUploadStampData {

    private final int stampNo;

    public ResponseUploadStampData(int stampNo) {
        this.stampNo = stampNo;
    }

    public int getStampNo() {
        return stampNo;
    }
}

/*
 * Callback through which a network experience task reports success or failure.
 */
package com.galtaria.qaqc.nqdt.task;

public interface NqdtNetExpCallBack {
    void onFinish();

    void onError();
}

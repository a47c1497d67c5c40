/*
 * Callback for a silent detection run: error, finish, item-change and typed progress events.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

public interface IDetectSilenceTaskCallBack {

    void onError(String msg);

    void onFinished();

    void onItemChange(String msg);

    <T> void onProgress(T t);



}

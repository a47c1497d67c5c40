/*
 * Receives fingerprint-add events: an initial byte result, byte progress percentages, completion,
 * or an exception.
 */
package com.callatro.el_lock_sdk.interf;

public interface CmdAddFingerprintResultCallback {

    void onInitialResult(byte result);

    void onPercent(byte percent);

    void onFinish();

    void onException();
}

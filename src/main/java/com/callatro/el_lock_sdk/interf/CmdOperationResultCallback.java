/*
 * Reports only whether an operation succeeded, with no data attached.
 */
package com.callatro.el_lock_sdk.interf;

public interface CmdOperationResultCallback {

    void onResult(boolean result);
}

/*
 * Reports an add-user outcome with a success flag, the new short user ID and a byte state.
 */
package com.callatro.el_lock_sdk.interf;

public interface CmdAddUsersResultCallback {

    void onResult(boolean result, short userId, byte state);
}

/*
 * Receives the list of lock users; unlike the other result callbacks, it has no success flag.
 */
package com.callatro.el_lock_sdk.interf;

import com.callatro.el_lock_sdk.model.BleUserInfo;

import java.util.List;

public interface CmdGetUsersResultCallback {

    void onResult(List<BleUserInfo> infoList);
}

/*
 * Receives a RouterResult when a router check succeeds, or a failure message.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.RouterResult;

public interface IRouterResultCallBack {
    void onSuccess(RouterResult result);

    void onFailed(String errorMsg);
}

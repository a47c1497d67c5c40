/*
 * Router checks, a general one and a poor-router one, each reporting a RouterResult or a failure
 * message through IRouterResultCallBack.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.IRouterResultCallBack;

public interface RouterDiagnoseTask {
    /**
     * 路由器检测
     */
    void checkRouter(IRouterResultCallBack callBack);


    void checkIsPoorRouter(IRouterResultCallBack callBack);

    void cancel();

}

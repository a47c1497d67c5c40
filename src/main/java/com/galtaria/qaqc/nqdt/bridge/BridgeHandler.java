package com.galtaria.qaqc.nqdt.bridge;

/**
 * 处理由h5传递过来的数据
 */
public interface BridgeHandler {

    /**
     * h5发来的数据处理方法
     *
     * @param data     由h5发来的数据（有可能为null）
     * @param function 调用来处理响应后返回的函数（有可能为null）
     */
    public void handler(String data, CallBackFunction function);

}

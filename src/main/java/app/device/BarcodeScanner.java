/*
 * Declares the operations on a barcode scanning module: power-up init, lifecycle state reporting
 * through ScannerState, start and stop, waiting for readiness, blocking retrieval of scan results
 * with take(), resource release, and reporting the module model.
 */
package app.device;

import com.ralvivan.support.openapi.StBarcodeScanner;

/**
 * 二维码模块操作类
 */
public interface BarcodeScanner {

    /**
     * 模块上电初始化。
     */
    void init();

    /**
     * 获取二维码模块当前状态
     */
    ScannerState getState();

    void start() throws IllegalStateException;

    void stop();

    boolean awaitReady() throws InterruptedException;

    /**
     * 阻塞等待从二维码模块接收二维码数据
     *
     * @return 返回接收到的二维码数据
     * @throws InterruptedException 当等待接收数据发生阻塞且被其他线程中断时发生此异常。
     */
    ScanResult2 take() throws InterruptedException;

    /**
     * 释放二维码模块资源
     */
    void release();

    /**
     * 返回二维码功能电源隶属的类型
     */
    StBarcodeScanner.BarcodeScannerModel getModel();

    /**
     * 二维码模块状态
     */
     enum ScannerState{
        /**
         * 初始化中...
         */
        Initing,
        /**
         * 已初始化
         */
        Inited,
        /**
         * 释放中...
         */
        Uniniting,

        /**
         * 未初始化
         */
        Uninited
    }

    /**
     * Carries no members itself; whatever take() hands back is a concrete implementation of it.
     */
    public static interface ScanResult2 {

    }

}

package com.galtaria.qaqc.nqdt;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.netmonitor.NetWorkMonitor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static entry point shared across the process. It stores the application context and config,
 * creates a single-thread executor and registers NetWorkMonitor for connectivity-change
 * broadcasts. One of the initSdk overloads must run before anything else, because init() registers
 * the receiver through sContext.
 */
public class NqdtSDK {
    public static Context sContext;
    public static ExecutorService threadPool;
    public static NqdtConfig nqdtConfig;
    public static NetWorkMonitor netWorkMonitor = new NetWorkMonitor();
    // 广播action
    public static final String DYNC_BROADCAST_NETWORK = "android.net.conn.CONNECTIVITY_CHANGE";

    public static Context getApplicationContext() { return sContext; }

    // 全局获取netWorkMonitor
    public static NetWorkMonitor getNetWorkMonitor() {
        if (netWorkMonitor == null) netWorkMonitor = new NetWorkMonitor();
        return netWorkMonitor;
    }

    /**
     * When no config is set, builds a default one on every call without caching it.
     */
    public static NqdtConfig getNqdtConfig() { return nqdtConfig == null ? NqdtConfig.newBuilder(getApplicationContext()).build() : nqdtConfig; }

    /**
     * 获取单线程池，不可用时返回新建的线程池
     */
    public static ExecutorService getSingleThreadPool() {
        // When the pool is absent or shut down, the new executor is not stored in threadPool, so
        // each such call returns a different executor.
        if (threadPool == null)
            return Executors.newSingleThreadExecutor();
        if (threadPool.isShutdown() || threadPool.isTerminated())
            return Executors.newSingleThreadExecutor();
        return threadPool;
    }


    public static void init() {
        threadPool = Executors.newSingleThreadExecutor();
        //监听网络状态
        IntentFilter f = new IntentFilter();
        f.addAction(DYNC_BROADCAST_NETWORK);
        // sContext must already be set, which the initSdk overloads do before calling init.
        sContext.registerReceiver(netWorkMonitor, f);
    }


    /**
     * 直接激活jar包开始收集数据
     *
     * @param context {@link Context}
     */
    public static synchronized void initSdk(Context context) {
        sContext = context.getApplicationContext();
        init();
    }


    /**
     * 初始化模块
     *
     * @param config 用户配置信息
     */
    public static synchronized void initSdk(NqdtConfig config) {
        if (config.context == null)
            throw new ExceptionInInitializerError("未获取到ApplicationContext");
        // Passes if either field is non-empty. A builder on which neither tel() nor userSign() was
        // called leaves both null, so this throws.
        if (TextUtils.isEmpty(config.tel) && TextUtils.isEmpty(config.userSign))
            throw new ExceptionInInitializerError("未获取到用户相关信息，建议设置用户信息，便于测试数据管理分析");
        // State is assigned only after both checks pass, so a rejected config leaves the earlier
        // context and config in place.
        sContext = config.context;
        setNeqtConfig(config);
        init();
    }


    public static void setNeqtConfig(NqdtConfig config) {
        nqdtConfig = config;
    }



}

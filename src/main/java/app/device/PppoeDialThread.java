/*
 * Runs a blocking PPPoE dial with the stored account and password on its own thread, then reports
 * the outcome through the notifier with event code 162.
 */
package app.device;

import com.ralvivan.support.openapi.IHandlerLikeNotify;

import app.common.log.LogUtils2;

/**
 * 该类是PPPoE拨号的线程类
 */
public class PppoeDialThread extends Thread {
    public final String account; // 拨号账号
    public final String password; // 拨号密码
    public final IHandlerLikeNotify notifier; // 通知接口，用于回调拨号结果

    /**
     * 构造函数，初始化拨号线程所需的参数
     *
     * @param account  拨号账号
     * @param password 拨号密码
     * @param notifier 通知接口
     */
    public PppoeDialThread(String account, String password, IHandlerLikeNotify notifier) {
        this.account = account;
        this.password = password;
        this.notifier = notifier;
    }

    /**
     * 执行拨号操作的线程运行方法
     */
    @Override
    public void run() {
        try {
            // 调用拨号方法进行拨号
            NetworkManager.ExitCode exitCode = PppoeDialer.dial(account, password);
            // Without a notifier the dial still runs and its result is simply dropped.
            if (notifier == null) {
                return;
            }
            // Success sends arg1 0. Any other exit code sends arg1 -1 with the code's ordinal as
            // arg2, e.g. the constant at index 3 gives (162, -1, 3).
            if (exitCode == NetworkManager.ExitCode.EXIT_OK) {
                // 拨号成功，通知相关方
                notifier.onNotify(162, 0, 0, null);
            } else {
                // 拨号失败，记录日志并发送失败通知
                LogUtils2.logVerbose("NCOperUtil", "PPPoE\u62e8\u53f7\u5931\u8d25\u53d1\u51fa\u901a\u77e5" + exitCode.ordinal());
                notifier.onNotify(162, -1, exitCode.ordinal(), null);
            }
        } catch (InterruptedException ex) { // 处理InterruptedException
            ex.printStackTrace();
        } catch (ProtocolException ex) { // 处理ProtocolException
            ex.printStackTrace();
            if (notifier != null) {
                // A protocol error is reported as a failure with the fixed arg2 512 instead of an
                // ordinal.
                notifier.onNotify(162, -1, 512, null);
            }
        }
    }
}

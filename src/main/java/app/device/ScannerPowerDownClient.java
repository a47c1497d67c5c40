/*
 * Checks, under this instance's lock, whether the power module behind client is connected, and if
 * it is, runs it and returns its Boolean result. The connection state is read while holding the
 * task's monitor and then its connection's, so locks are taken in the order instance, task,
 * connection. Every failure of execute becomes null, so callers see null alike for no client, no
 * connection and an error.
 */
package app.device;

import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import app.common.log.LogUtils2;

/**
 * 扫描枪延时下电的客户端入口，用来检测扫描枪是否处于上电状态。
 */
public final class ScannerPowerDownClient {
    public static ScannerPowerDownClient instance;
    public BaseTask client;
    public Thread worker;

    /**
     * 该动作会查询是否处于上电状态，然后后续按照后续操作<br>
     * <li>如果上电，会查询模块是否正确上电，
     * 成功上电为true，否则为false
     * <li>如果没有上电，则返回null
     */
    public synchronized Boolean notifyPowerDownCancel() {
        // Reads the field once, so the null check and the later calls use the same client.
        BaseTask client = this.client;
        Boolean result = null;
        if (client != null) {
            // Assumes the client is always a PowerModule; any other BaseTask throws
            // ClassCastException.
            PowerModule task = (PowerModule) client;
            boolean poweredOn;
            synchronized (task) {
                LpcClient service = (LpcClient) task.connection;
                synchronized (service) {
                    poweredOn = service.transport.isConnected();
                }
            }
            // A disconnected transport skips execute and falls through to the null return below,
            // logged with the same no-client message.
            if (poweredOn) {
                try {
                    result = client.execute();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure also cancels the client; the other failures leave it as it
                    // is.
                    client.cancel();
                    result = null;
                } catch (InterruptedException e) {
                    if (LogUtils2.enabled) {
                        e.printStackTrace();
                    }

                    // Sets the interrupt flag again, because catching the exception cleared it, so
                    // code further up the thread can still see the interruption.
                    Thread.currentThread().interrupt();
                    result = null;
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    result = null;
                }

                if (LogUtils2.enabled) {
                    LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "notifyPowerDownDelayCancelIsPowerOnNotifyPoweredOn:" + result);
                }

                return result;
            }
        }

        if (LogUtils2.enabled) {
            LogUtils2.logVerbose("ScannerDelayPowerDownClientFacade", "notifyPowerDownDelayCancelIsPowerOnNotifyPoweredOn:barcodeDelayPowerDownClient==null");
        }

        return null;
    }
}

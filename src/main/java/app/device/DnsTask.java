/*
 * Saves the secondary DNS on its first run, while the shared reference is null, and on later runs
 * writes the saved value to net.eth0.dns2 for models E1, E2 and G2 only. The same reference must
 * pass through two runs in that order.
 */
package app.device;

import app.common.log.SystemProp;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能:
 * 设置dns2任务
 */

public final class DnsTask implements Runnable {
    public final AtomicReference<String> state;

    public DnsTask(AtomicReference<String> state) {
        this.state = state;
    }

    @Override
    public void run() {
        // If getDns2 returned null, the next run captures again instead of restoring.
        if (state.get() != null) { // 第二次
            String dns = state.get();
            switch (DeviceControl.getInstance().model) {
                case E1:
                case E2:
                case G2:
                    SystemProp.setSysProp("net.eth0.dns2", dns);
                    break;
                default:
                    break;
            }
        } else { // 第一次
            state.set(NetworkManager.getDns2());
        }
    }
}

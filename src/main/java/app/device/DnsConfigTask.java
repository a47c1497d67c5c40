/*
 * Captures or restores the primary DNS through a shared AtomicReference: an empty reference gets
 * NetworkManager.getDns1(), while a filled one is written to the net.eth0.dns1 system property on
 * models IDMODEL_680, IDMODEL_680_A and I_68X only, and other models do nothing.
 */
package app.device;

import java.util.concurrent.atomic.AtomicReference;

import app.common.log.SystemProp;

public final class DnsConfigTask implements Runnable {
    public final AtomicReference reference;

    public DnsConfigTask(AtomicReference reference) {
        this.reference = reference;
    }

    @Override
    public void run() {
        if (reference.get() != null) {
            String dns = (String) reference.get();
            switch (DeviceControl.getInstance().model) {
                case IDMODEL_680:
                case IDMODEL_680_A:
                case I_68X:
                    SystemProp.setSysProp("net.eth0.dns1", dns);
                    break;
            }
        } else {
            reference.set(NetworkManager.getDns1());
        }
    }
}

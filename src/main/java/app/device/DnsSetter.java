/*
 * Runnable that writes the persist.lan.dns1 system property with the value CommandRunner.toDnsProp
 * produces.
 */
package app.device;

import app.common.log.SystemProp;

final public class DnsSetter implements Runnable {

    @Override
    public void run() {
        SystemProp.setSysProp("persist.lan.dns1", CommandRunner.toDnsProp(""));
    }
}

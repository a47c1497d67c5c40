package app.device;

import app.common.log.SystemProp;

/**
 * Writes persist.lan.dns2 with CommandRunner.toDnsProp's result, on the running thread.
 */
public final class DnsPropertyTask implements Runnable {
  @Override
  public void run() {
    SystemProp.setSysProp("persist.lan.dns2", CommandRunner.toDnsProp(""));
  }
}

package app.device;

import app.common.log.SystemProp;

/**
 * Writes persist.lan.dns2 with TestUtils.orDefault's result, on the running thread.
 */
public final class DnsPropertyTask implements Runnable {
  @Override
  public void run() {
    SystemProp.setSysProp("persist.lan.dns2", TestUtils.orDefault(""));
  }
}

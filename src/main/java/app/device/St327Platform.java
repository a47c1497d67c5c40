package app.device;

import app.common.log.LogUtils2;
import app.common.log.SystemProp;
import app.ethernet.socket.EthernetClient;
import app.ethernet.socket.command.EthernetCommand;

import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateResultBean;

import java.io.IOException;

/**
 * The ST327 family: the network card is switched by the system's ethernet daemon, PPPoE runs
 * through PppoeDialer2, and the module power lines are not driven from here.
 */
public class St327Platform extends PppoeDialer2 {

    /**
     * Sends one command to the ethernet daemon; false when it refuses or cannot be reached.
     */
    public final boolean ethernet(EthernetCommand command) {
        OperateBean bean = new OperateBean();
        bean.setType(command);
        try {
            return EthernetClient.send(bean, OperateResultBean.class, 20000).isOk();
        } catch (IOException e) {
            LogUtils2.logErrorWithThrowable("St327Platform", command.name(), e);
            return false;
        }
    }

    /**
     * Network card on.
     */
    @Override
    public void startTest() {
        ethernet(EthernetCommand.enableEthernet);
    }

    /**
     * Network card off.
     */
    @Override
    public void powerOff() {
        ethernet(EthernetCommand.disableEthernet);
    }

    @Override
    public boolean isPowerOn() {
        return isEth0Powered();
    }

    @Override
    public DeviceControl.Device2 getPlatformInfo() {
        throw new IllegalAccessError("platform error: invalid call  getPlatformInfo");
    }

    @Override
    public void powerOn() {
        throw new IllegalAccessError("platform error: invalid call  powerOn");
    }

    @Override
    public void powerCycle() {
        throw new IllegalAccessError("platform error: invalid call  powerCycle");
    }

    @Override
    public void clearState() {
        throw new IllegalAccessError("platform error: invalid call  clearState");
    }

    @Override
    public void close() {
        throw new IllegalAccessError("platform error: invalid call  close");
    }

    @Override
    public void resetBoard() {
    }

    @Override
    public void resetLink() {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getSerialNumber() {
        return SystemProp.getSysProp("ro.serialno");
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    /**
     * The repo names no cable tester port for this family: the system property cabletester.port
     * names it. Unset, the model has no tester.
     */
    @Override
    public String getCableTesterSerialPortPath() {
        String port = System.getProperty("cabletester.port");
        return port != null ? port : super.getCableTesterSerialPortPath();
    }

    /**
     * The tester's power line is not driven from here, as the other module power lines.
     */
    @Override
    public void cableTesterOn() {
        if (System.getProperty("cabletester.port") == null) {
            super.cableTesterOn();
        }
    }

    @Override
    public void cableTesterOff() {
        if (System.getProperty("cabletester.port") == null) {
            super.cableTesterOff();
        }
    }
}

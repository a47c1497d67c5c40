/*
 * Extends the ONU IConfigure contract with PON type query and change, reset, reboot, restoring
 * config for an area code, a heartbeat, binding to a CommandList channel and releasing resources.
 * Every operation except restoreConfig and bindChannel can block and throw IOException or
 * InterruptedException.
 */
package app.device;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.io.IOException;

public interface OnuConfigurator extends IConfigure {
    /**
     * 获取ONU启到设备或者ONU的PON类型<br/>
     */
    OnuConst.PonType getPonType() throws IOException, InterruptedException;

    /**
     * 设置ONU PON类型
     *
     * @param ponTypeNeeded - 需要设置的PON类型
     */
    boolean setPonType(OnuConst.PonType ponTypeNeeded) throws IOException, InterruptedException;

    boolean reset() throws IOException, InterruptedException;

    boolean reboot() throws IOException, InterruptedException;

    boolean restoreConfig(AreaCodeInfo areaCode);

    boolean sendHeartbeat() throws IOException, InterruptedException;
    
    void bindChannel(CommandList onuChannel);
    
    void releaseResources() throws IOException, InterruptedException;

}

/*
 * Powers the ONU through the DeviceControl singleton and its driver. powerOn uses the two-pin
 * listener mode when a Q module is present; otherwise it starts a TFTP server thread and uses
 * three-pin mode. powerOff removes whichever mode powerOn stored in powerMode, so the two must run
 * in that order on the same instance.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.StModuleManager;

/**
 * powerOn powers the ONU on and powerOff powers it off. Both also update
 * OnuState.ready.
 */
public class PowerController3 implements OnuSupportFactory.PlatformFeatures {
    public DeviceControl onuManager = null;
    public DeviceControl.DslamMode powerMode = DeviceControl.DslamMode.ONU2Pin;

    public OnuState ponConfig = OnuState.getInstance();

    @Override
    public boolean powerOn() {
        if (!acquireManager()) {
            ponConfig.ready = false;
            return false;
        }

        StModuleManager.IStModuleManager stModuleManager = StModuleManager.getInstance();
        boolean haveQModule =
                stModuleManager.isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);

        DeviceControl.Model model = DeviceControl.getInstance().model;
        // Model.ST317 is always treated as lacking the Q module, so it takes the TFTP and
        // three-pin path.
        if (model == DeviceControl.Model.ST317) {
            haveQModule = false;
        }

        if (haveQModule) {
            powerMode = DeviceControl.DslamMode.ONU2Pin;
        } else {

            String dir = "/data2/onu_sys/";
            // Only Model.ST317 serves TFTP files from another directory; every other model uses
            // the default.
            switch (model) {
                case ST317: {
                    dir = "/data/widevine/";
                    break;
                }
            }
            TftpServerThread tftpServerThread = new TftpServerThread(this, dir);
            tftpServerThread.start();

            powerMode = DeviceControl.DslamMode.ONU3Pin;
        }


        try {

            DevicePlatform connector = DeviceControl.driver;
            if (connector != null) {
                connector.setOnuListener(powerMode);
            }

            // ready is set even when the driver is null and no listener was registered. If
            // setOnuListener throws IllegalStateException, powerOn returns false and ready keeps
            // its earlier value.
            ponConfig.ready = true;

            return true;
        } catch (IllegalStateException e) {
            Log.e("OnuPower", "powerOn: ", e);
        }


        return false;

    }

    @Override
    public boolean powerOff() {
        // powerOff returns true in every case; when no manager is available, ready is left as it
        // was.
        if (acquireManager()) {
            DevicePlatform connector = DeviceControl.driver;
            if (connector != null && connector.isPowerOn()) {
                DeviceControl.driver.removeOnuListener(powerMode);
            }
            ponConfig.ready = false;
        }
        return true;
    }

    @Override
    public boolean isPowered() {
        return acquireManager() && ponConfig.ready && onuManager.isReady();
    }

    @Override
    public boolean kickWatchdog() {
        throw new UnsupportedOperationException("PDA不支持");
    }

    @Override
    public boolean startSimulate() {
        throw new UnsupportedOperationException("PDA不支持");
    }

    /**
     * Refreshes onuManager from the singleton on each call.
     */
    public final boolean acquireManager() {
        onuManager = DeviceControl.getInstance();
        return onuManager != null;
    }
}

/*
 * Runs the ONU on the PDA platform by pairing a LanConfigurator with the platform's power features
 * and an OnuInitializer session built from both. switchPonType records whether heartbeat is used
 * (when the PON type is non-null), prepares the settings and starts the session. setWorkMode and
 * isFault reuse that flag when they prepare or restore the settings. The overridden checks act on
 * the channel: isBusy creates it if it is not ready, and isOnline destroys it.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;

import app.common.log.LogUtils2;

public final class PdaOnuHelper extends OnuDeviceBase {
    public NetworkConfigurator settings;

    public OnuSupportFactory.PlatformFeatures channelHandle;


    public PdaOnuHelper(Context context) {
        // Construction fails with a RuntimeException on any platform ApiInfo reports as
        // incompatible, so nothing is set up there.
        if (!ApiInfo.isPlatformCompatible()) {
            throw new RuntimeException("检查到非示例PDA平台运行");
        } else {
            this.settings = new LanConfigurator();
            this.channelHandle = OnuSupportFactory.create(ONUHelper.Platform.Pda, null);
            this.session = new OnuInitializer(context, this.channelHandle, this.settings);
        }
    }

    /**
     * 启动onu
     */
    @Override
    public OnuConst.ErrorNO switchPonType(OnuConst.PonType type, boolean try2) {
        LogUtils2.logDebug("OnuHelperPda", "OnuHelperPda init: restoreConfiguration-->" + try2);
        this.heartbeatEnabled = type != null;
        this.settings.prepare(this.heartbeatEnabled);

        // session is the OnuInitializer set in the constructor; the cast holds only while nothing
        // replaces it.
        return ((OnuInitializer) this.session).initialize(type, try2, null);
    }

    @Override
    public boolean setWorkMode(ONUHelper.WorkMode m) {
        switch (m) {
            case test:
            case simulate:
                this.settings.prepare(this.heartbeatEnabled);
                // Only test and simulate modes power the channel, and the result is whatever
                // powerOn reports.
                return this.channelHandle.powerOn();
            default:
                return false;
        }
    }

    @Override
    public boolean stop() {
        LogUtils2.logDebug("OnuHelperPda", "销毁ONU");
        ((OnuInitializer) this.session).close();
        return true;
    }

    @Override
    public void onTelnetError() {
        this.settings.recover();
    }

    @Override
    public boolean isOnline() {
        LogUtils2.logDebug("mine", "destroyChannel");
        this.settings.destroyChannel();
        return true;
    }

    @Override
    public boolean isBusy() {
        // Returns true whether the channel was already ready or was just created; only an
        // exception during creation gives false.
        if (this.settings.isChannelReady()) {
            Log.i("OnuHelperPda", "createChannel: 网卡已经上电且IP已经配置正确");
            return true;
        } else {
            LogUtils2.logDebug("mine", "createChannel");
            try {
                this.settings.createChannel();
                return true;
            } catch (Exception e) {
                LogUtils2.logErrorWithThrowable("OnuHelperPda", "createChannel: ", e);
                return false;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isFault() {
        // Restores the settings before powering off, using the flag from the last switchPonType
        // call.
        this.settings.restore(this.heartbeatEnabled);
        return this.channelHandle.powerOff();
    }
}

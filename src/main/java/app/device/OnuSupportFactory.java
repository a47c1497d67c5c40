/*
 * Picks a power-control implementation for the running platform and keeps it in the static
 * instance field.
 */
package app.device;

import com.ralvivan.support.openapi.onu.ONUHelper;

public final class OnuSupportFactory {
    public static PlatformFeatures instance = null;

    public interface PlatformFeatures {
         boolean startSimulate();
        boolean powerOff();
        boolean powerOn();
        boolean isPowered();
        boolean kickWatchdog();
    }

    //判断创建那个平台对象
    public static PlatformFeatures create(ONUHelper.Platform Platform, Channel channel) {
        // Box platforms always get a new PowerBluetoothBoxImpl bound to the given channel; Pda
        // reuses an existing PowerController3 and replaces only other types; any other platform
        // throws.
        switch (Platform) {
            case BoxBt:
            case BoxWifi:
                instance = new PowerBluetoothBoxImpl(channel);
                break;
            case Pda:
                if (instance == null || !(instance instanceof PowerController3))
                    instance = new PowerController3();
                break;
            default:
                throw new IllegalStateException("can't run on this platform!!!");
        }
        return instance;

    }

}

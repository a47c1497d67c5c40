/*
 * Switches groups of SysGpioPin enum pins on or off according to a GpioService.Feature, choosing
 * the group by the feature's ordinal. getPin resolves a pin by matching the GpioPinId name to a
 * SysGpioPin constant. reloadPins forces the SysGpioPin enum to initialise before pins are used.
 */
package app.device;

/**
 * gpio电源控制器
 *
 */
public final class GpioPowerController extends PowerController {
    @Override
    public BooleanCallback getPin(final GpioService.GpioPinId pinId) {
        // valueOf throws IllegalArgumentException when SysGpioPin has no constant with the same
        // name as the pin id.
        return SysGpioPin.valueOf(pinId.name());
    }

    @Override
    public void reloadPins() {
        synchronized (SysGpioPin.class) {
            //先激活一个，以读取此Class的静态资源
            SysGpioPin activate = SysGpioPin._1012A_POW_EN;
        }
    }

    @Override
    public void setFeature(final GpioService.Feature condition, final boolean powerOn) {
        // 按 Feature 的序号选择要控制的引脚
        switch (condition.ordinal()) {
            // Only a power-off does anything here: it switches off the listed pins. Calling this
            // with powerOn true leaves every pin unchanged.
            case 0: {
                if (!powerOn) {
                    for (SysGpioPin p : SysGpioPin.values()) {
                        if (p == SysGpioPin.BACK_5V_EN||p == SysGpioPin.BACK_GPIO1||p == SysGpioPin.BACK_GPIO2
                                ||p == SysGpioPin.BAT_BACK_EN||p == SysGpioPin.DSL_VBAT_EN
                                || p == SysGpioPin.ONU_BAT_EN || p == SysGpioPin.OPT_EN||p == SysGpioPin.SENTER_ADSL_AUDIO_SE
                                || p == SysGpioPin.SENTER_GPS_EN || p == SysGpioPin.TRACKER_PWR_EN || p == SysGpioPin.UART_IC_PWR_EN
                                ||p == SysGpioPin.UART_SEL1||p == SysGpioPin.UART_SEL2) {
                            p.onResult(false);
                        }
                    }
                }
            }
            break;
            case 6: {
                SysGpioPin._5IN_BAT_EN.onResult(powerOn);
                SysGpioPin._5IN1_EN.onResult(powerOn);
                SysGpioPin._5IN1_GPIO.onResult(powerOn);
                SysGpioPin.ADSL_5V_EN.onResult(powerOn);
                SysGpioPin.ADSL_EN.onResult(powerOn);
                SysGpioPin.TRACKER_EN.onResult(powerOn);
                SysGpioPin.ADSL_CL_EN.onResult(powerOn);
            }
            break;
            // ADSL_5V_EN and DSL_VBAT_EN also belong to case 1, so either feature can switch them
            // off while the other still needs them.
            case 2: {
                SysGpioPin.ONU_BAT_EN.onResult(powerOn);
                SysGpioPin.ADSL_5V_EN.onResult(powerOn);
                SysGpioPin.DSL_VBAT_EN.onResult(powerOn);
            }
            break;
            case 1:
            {
                SysGpioPin.ADSL_5V_EN.onResult(powerOn);
                SysGpioPin.DSL_VBAT_EN.onResult(powerOn);
                SysGpioPin.ADSL_EN.onResult(powerOn);
                SysGpioPin.UART_IC_PWR_EN.onResult(powerOn);
            }
            break;

            case 8:
                // This drives the pin false whatever powerOn is.
                SysGpioPin.GPIO_REDLIGHT.onResult(false);
                break;
            case 9:
                SysGpioPin.BAT_BACK_EN.onResult(powerOn);
                break;

            // Ordinals without a case, such as 3, change no pins.
            default:
                break;
        }
    }

}

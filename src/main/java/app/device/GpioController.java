/*
 * Maps abstract GPIO pin ids to the GpioPin enum by name and handles requests to switch features
 * off. Enabling a feature does nothing; disabling the feature at ordinal 8 drives the red-light
 * pin low, and disabling the one at ordinal 0 drives a fixed set of board pins low.
 */
package app.device;

public final class GpioController extends PowerController {
    @Override
    public BooleanCallback getPin(GpioService.GpioPinId paramPinId) {
        // Needs a GpioPin constant with exactly the id's name; an id with no match makes valueOf
        // throw IllegalArgumentException.
        return GpioPin.valueOf(paramPinId.name());
    }

    @Override
    public void reloadPins() {
        synchronized (GpioPin.class) {
            // only touches the pin table so that it is loaded
            GpioPin pin = GpioPin._3V3_EN;
        }
    }

    @Override
    public void setFeature(GpioService.Feature paramFeature, boolean paramBoolean) {
        // Only switch-off requests are handled, and a true flag returns at once; the cases match
        // Feature ordinals, so reordering Feature's constants changes which feature does what.
        if (paramBoolean)
            return;
        // feature 0 switches the board pins off, feature 8 the red light
        switch (paramFeature.ordinal()) {
        default:
            return;
        case 8:
            SysGpioPin.GPIO_REDLIGHT.onResult(false);
            return;
        // Falls out of the switch into the pin loop below.
        case 0:
        }
        GpioPin[] arrayOfGpioPin = GpioPin.values();
        for (int i = 0; i < arrayOfGpioPin.length; i++) {
            GpioPin GpioPin = arrayOfGpioPin[i];
            // Pins not listed here keep their current state.
            switch (GpioPin) {
            case _3V3_EN:
            case _5IN1_GPIO:
            case _5IN_BAT_EN:
            case BACK_5V_EN:
            case BACK_GPIO1:
            case BACK_GPIO2:
            case BAT_BACK_EN:
            case OPT_EN:
            case UART4_3V3_EN:
                GpioPin.onResult(false);
                break;
            }
        }
        return;
    }
}

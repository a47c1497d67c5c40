/*
 * Handles only requests to turn a feature off; requests to turn one on return at once. For ALL it
 * passes false to onResult of eight named GpioPin entries and leaves every other pin alone;
 * RED_LIGHT does the same for the red light pin, and other features do nothing. reloadPins does
 * nothing, and getPin returns null for any id.
 */
package app.device;

public final class PowerStateListener extends PowerController {
	@Override
	public void setFeature(GpioService.Feature feature, boolean on) {
		if (on) return;
		switch (feature) {
		  case ALL:
		    for (GpioPin pin : GpioPin.values()) {
		      if  ((pin == GpioPin._3V3_EN) || (pin == GpioPin._5IN_BAT_EN)
		          || (pin == GpioPin.BACK_5V_EN)
    		          	|| (pin == GpioPin.BACK_GPIO1)
                || (pin == GpioPin.BACK_GPIO2)
                || (pin == GpioPin.BAT_BACK_EN)
                || (pin == GpioPin.OPT_EN)
                || (pin == GpioPin.UART4_3V3_EN)
             ) 
		        pin.onResult(false);
		    }
		    break;
		case RED_LIGHT:
			SysGpioPin.GPIO_REDLIGHT.onResult(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void reloadPins() {
	}

	@Override
	public BooleanCallback getPin(GpioService.GpioPinId gpioPinId) {
		return null;
	}
}

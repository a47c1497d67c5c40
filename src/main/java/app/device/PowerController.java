/*
 * Switches power rails on and off per device feature. The constructor binds each static
 * BooleanCallback to a pin through getPin when the detected product model is one of the listed
 * ones, and setFeature then drives the group of pins that belongs to the chosen Feature. The
 * fields are static, so a later instance on a listed model rebinds them for every user of the
 * class.
 */
package app.device;

/**
 * 设备电源控制类
 */
public abstract class PowerController implements GpioService {

	public static BooleanCallback batteryPower;
	public static BooleanCallback power5v;
	public static BooleanCallback onuPower;
	public static BooleanCallback switchPower;
	public static BooleanCallback otgPower;
	public static BooleanCallback lanSwitch;
	public static BooleanCallback lan3v3;
	public static BooleanCallback cpu2Power;
	public static BooleanCallback idPower;
	public static BooleanCallback idPowerAlt;
	public static BooleanCallback batteryPowerAlt;
	public static BooleanCallback scanPower;
	
	public PowerController() {
		ProductModelDetector.ProductModel product = ProductModelDetector.detectModel();
		// For any other model, or a null result from detectModel, the fields keep their earlier
		// values, which stay null until some instance binds them.
		if (product == ProductModelDetector.ProductModel.ST306B
				|| product == ProductModelDetector.ProductModel.ST307
				|| product == ProductModelDetector.ProductModel.ST317
				|| product == ProductModelDetector.ProductModel.ST327
				|| product == ProductModelDetector.ProductModel.ST327A
				|| product == ProductModelDetector.ProductModel.ST327V2
				|| product == ProductModelDetector.ProductModel.ST327V3
				|| product == ProductModelDetector.ProductModel.ST327V4
		) {
			batteryPower = getPin(GpioPinId.XT_VBAT_OUT_EN);
			power5v = getPin(GpioPinId.XT_OUT_5V_EN); //5v
			onuPower = getPin(GpioPinId.XT_DSL_VBAT_EN);
			switchPower = getPin(GpioPinId.XT_GPIO_SWITCH); //交换机电源使能
			otgPower = getPin(GpioPinId.XT_DEMO_OTG_EN); //otg切换器
			lanSwitch = getPin(GpioPinId.XT_LAN_USB_SWITCH);//网卡开关
			lan3v3 = getPin(GpioPinId.XT_LAN_3V3_EN);//网卡开启3v3
			cpu2Power = getPin(GpioPinId.XT_GPIO_CPU2); //CPU2供电使能
			idPower = getPin(GpioPinId.XT_ID_GPIO2);
			// idPowerAlt and batteryPowerAlt use the same pin ids as idPower and batteryPower, so
			// they address the same lines under separate names.
			idPowerAlt = getPin(GpioPinId.XT_ID_GPIO2);
			batteryPowerAlt = getPin(GpioPinId.XT_VBAT_OUT_EN);
			scanPower = getPin(GpioPinId.SCAN_POWER_EN);
		}
	}

	@Override
	public void setFeature(Feature feature, boolean is_on) {
		//开启时，打开电池使能，
		reloadPins();
		// Turning any feature on enables battery output first; turning one off leaves battery
		// output alone, except XDSL, which also switches batteryPowerAlt (the same pin id) off.
		if (is_on) {
			batteryPower.onResult(true);
		}
		switch (feature) {
		case SPEED: //5V
			power5v.onResult(is_on);
			break;
		case ONU: //ONU电源
			onuPower.onResult(is_on);
			break;
		case XDSL: //ID+AD Modem电源
			idPowerAlt.onResult(is_on);
			batteryPowerAlt.onResult(is_on);
			power5v.onResult(is_on); //ID跟5V互相搭配
			break;
		case LAN: //OTG
			otgPower.onResult(is_on);
			switchPower.onResult(is_on);
			lanSwitch.onResult(is_on);
			lan3v3.onResult(is_on);
			break;
		case ALL: //vsam全部
			power5v.onResult(is_on);
			onuPower.onResult(is_on);
			cpu2Power.onResult(is_on); //CPU2供电
			idPower.onResult(is_on);
			break;
		case SMART_IR:
			// Switched on or off according to is_on.
			scanPower.onResult(is_on);
			break;
		default:
			break;
		}
	}
}

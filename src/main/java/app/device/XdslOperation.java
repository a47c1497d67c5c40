/*
 * Lists xDSL operation kinds; tagName is the fixed label EnumXdslOperations.
 */
package app.device;

public enum XdslOperation {
	UnknownOp, ChangeModemMode, ChangeModemPvc, Restorede,ChangeModemPtm,Delete6Pvc,
	ChangeModemPvcHaveRouteModeSwitch,ChangePvcIpoe;

	public static final String tagName = "EnumXdslOperations";
}

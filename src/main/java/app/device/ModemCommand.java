/*
 * Lists modem power commands, each with a fixed integer code from 0 to 7 exposed by getCode. A
 * static block fills a map from each code to its constant when the enum class initialises.
 */
package app.device;

import java.util.HashMap;

    public enum ModemCommand {
        version(0),
        isPowerOn(1),
        notifyPoweredOn(2),
        notifyPoweredDown(3),
        notifyPowerDownDelay(4),
        notifyPowerDownDelayCancel(5),
        notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn(6),
        setPowerDownDelayTimeByMs(7);

        ModemCommand(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        private final int code;

        /**
         * The codes are distinct, so each put in the static block adds a new key and none
         * overwrites another.
         */
        private static final HashMap<Integer, ModemCommand> codeMap = new HashMap<Integer, ModemCommand>();

        static {
            for (ModemCommand temp : ModemCommand.values()) {
                codeMap.put(temp.code, temp);
            }
        }

}

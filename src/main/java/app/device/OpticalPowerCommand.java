/*
 * Runs "ponmgr system get ddmi" and fills an OpticalPower with only the transmit and receive power
 * lines of the reply, each stored as formatted text.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.DecimalFormat;
import java.text.ParseException;

public class OpticalPowerCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        OpticalPower opticalPower = new OpticalPower();
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    // Temperature, supply voltage and bias current lines are passed over with no
                    // effect; each line is tested against these labels first, so the order of the
                    // checks decides which branch takes a line.
                    if (line.contains("temperature:")) {
                        continue;
                    } else if (line.contains("supplyVoltage:")) {
                        continue;
                    } else if (line.contains("txBiasCurrent:")) {

                    } else if (line.contains("txPower:")) {
                        // The output of extractNumber, called with "0" as its fallback argument,
                        // goes through Float.parseFloat, which throws NumberFormatException on
                        // non-numeric text.
                        float txPower = Float.parseFloat(CommandParseUtils.extractNumber(line, "0"));
                        String txPowerStr = "NA";
                        // A reading of exactly -40 is stored as "NA"; any other reading keeps
                        // three decimals, so -18.5 becomes "-18.500".
                        boolean isBadTxPower = txPower == -40;
                        if (!isBadTxPower) {
                            txPowerStr = new DecimalFormat("##0.000").format(txPower);
                        }
                        opticalPower.setTxPower(txPowerStr);
                    } else if (line.contains("rxPower:")) {
                        float rxPower = Float.parseFloat(CommandParseUtils.extractNumber(line, "0"));
                        String rxPowerStr = "NA";
                        boolean isBadRxPower = rxPower == -40;
                        if (!isBadRxPower) {
                            rxPowerStr = new DecimalFormat("##0.000").format(rxPower);
                        }
                        opticalPower.setRxPower(rxPowerStr);
                    }
                }
            }
            // Any non-empty reply yields an OpticalPower, even when no power line was found and
            // the setters were never called.
            return (V) opticalPower;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ddmi";
    }
}

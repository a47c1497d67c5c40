/*
 * Builds the ponmgr DDMI query and parses its reply into an OpticalPower that holds only transmit
 * and receive power. Temperature, voltage and bias lines are matched but ignored. Lines are tested
 * in a fixed order, so each line is handled by the first label it contains.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.DecimalFormat;
import java.text.ParseException;

public class OpticalPowerParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        OpticalPower opticalPower = new OpticalPower();
        // An empty reply is an error, not an empty result.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lineArray = response.split("\r\n");
        for (String lineInfo : lineArray) {
            if (TextUtils.isEmpty(lineInfo)) {
                continue;
            }
            if (lineInfo.contains("temperature:")) {

            } else if (lineInfo.contains("supplyVoltage:")) {

            } else if (lineInfo.contains("txBiasCurrent:")) {

            } else if (lineInfo.contains("txPower:")) {
                // txPower is read with extractNumber and a "0" argument, while rxPower is read
                // with extractFirstNumber. Text that is not a number makes Float.parseFloat throw
                // NumberFormatException.
                String numData = CommandParseUtils.extractNumber(lineInfo, "0");
                float temp = Float.parseFloat(numData);
                String power = "NA";
                // Exactly -40 is reported as "NA". Other values get three decimals; for example,
                // -18.5 becomes "-18.500".
                if (temp != -40) {
                    DecimalFormat df = new DecimalFormat("##0.000");
                    power = df.format(temp);
                }
                opticalPower.setTxPower(power);
            } else if (lineInfo.contains("rxPower:")) {
                String strInfo = CommandParseUtils.extractFirstNumber(lineInfo);
                float temp = Float.parseFloat(strInfo);
                String power = "NA";
                if (temp != -40) {
                    DecimalFormat df = new DecimalFormat("##0.000");
                    power = df.format(temp);
                }
                opticalPower.setRxPower(power);
            }
        }

        return (V) opticalPower;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ddmi";
    }
}

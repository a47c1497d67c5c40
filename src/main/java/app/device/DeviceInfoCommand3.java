/*
 * Runs tcapi show Sys and builds a DeviceInfo from the first response line holding ExtendVersion=,
 * taking the operator from markers inside that version text.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

/**
 * 获取设备信息 Command
 */
public class DeviceInfoCommand3 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {

        DeviceInfo deviceInfo = new DeviceInfo();
        // Only a null or empty response throws; output without any ExtendVersion line still
        // returns a DeviceInfo with extendVersion and operator left at their defaults.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] reviewLines = response.split("\r\n");
        for (String line : reviewLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("ExtendVersion=")) {
                String extendVersion = CommandParseUtils.extractValueAfter(line, "=", "");
                deviceInfo.extendVersion = extendVersion;
                // Markers are tested in the order CMCC, CTCC, CUCC, so text holding both CTCC and
                // CUCC maps to CTCC; every branch breaks, so only the first ExtendVersion line is
                // ever read, and operator stays unset when no marker matches.
                if (extendVersion.contains("CMCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CMCC.name();
                    break;
                }
                if (extendVersion.contains("CTCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CTCC.name();
                    break;
                }
                if (extendVersion.contains("CUCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CUCC.name();
                    break;
                }
                break;
            }
        }
        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Sys";
    }
}

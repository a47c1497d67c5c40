/*
 * Reads the ITMS user-info result through mdm getpv and maps its number to an
 * ItmsStatus.IssueResult. Every "Param value" line in the reply is examined, so a later line can
 * override an earlier one.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsIssueResultCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split("\r\n")) {
                String trim = str2.trim();
                // Each trimmed "Param value" line updates the result, so the last recognised line
                // wins.
                if (trim.contains("Param value")) {
                    // A line with no number yields "-1", which matches no case and leaves the
                    // result unchanged. For example, 0 means issuing, 1 success, 2 failed and 99
                    // not issued.
                    int parseInt = Integer.parseInt(CommandParseUtils.extractNumber(trim, "-1"));
                    if (parseInt != 0) {
                        if (parseInt != 1) {
                            if (parseInt != 2) {
                                if (parseInt == 99) {
                                    issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                                }
                            } else {
                                issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                            }
                        } else {
                            issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                        }
                    } else {
                        issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    }
                }
            }
            // Returns the bare enum, not an ItmsStatus as DeviceAccountCommand does. It stays
            // ITMS_NOT_ISSUE_CONFIG when no line matched.
            return (V) issueResult;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        // OUI_PREFIX_DEFAULT is placed between the two fixed parts with no dot added after it.
        return "mdm getpv InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Result";
    }
}

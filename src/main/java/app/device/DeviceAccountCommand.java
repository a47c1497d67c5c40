/*
 * Reads the device account entry and turns its registerStatus and registerResult numbers into an
 * ItmsStatus issue result. The reply is scanned line by line until the first registerResult line.
 * The pair of numbers then selects the result through a fixed decision table.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class DeviceAccountCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        ItmsStatus.IssueResult issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (!TextUtils.isEmpty(str)) {
            // 99 marks a field that was never seen or had no number, so a missing line and an
            // unreadable one count the same.
            int registerStatus = 99;
            int registerResult = 99;
            for (String line : str.split("\r\n")) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // If several registerStatus lines come before registerResult, the last one with a
                // number wins.
                if (line.contains("registerStatus")) {
                    String extractFirstNumber = CommandParseUtils.extractFirstNumber(line);
                    if (!TextUtils.isEmpty(extractFirstNumber)) {
                        registerStatus = Integer.parseInt(extractFirstNumber);
                    }
                } else if (line.contains("registerResult")) {
                    // the first registerResult line ends the scan, empty counts as 99
                    String extractFirstNumber2 = CommandParseUtils.extractFirstNumber(line);
                    if (!TextUtils.isEmpty(extractFirstNumber2)) {
                        registerResult = Integer.parseInt(extractFirstNumber2);
                    }
                    break;
                }
            }
            // Status 0 maps result 0 to issuing, 1 to success, 2 to failed and 99 to not issued.
            // Any other result keeps the not-issued default.
            if (registerStatus == 0) {
                if (registerResult == 0) {
                    issueResult = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                } else if (registerResult != 1) {
                    if (registerResult != 2) {
                        if (registerResult == 99) {
                            issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                        }
                    } else {
                        issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    }
                } else {
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                }
            } else if (registerStatus != 5) {
                if (registerStatus == 99) {
                    if (registerResult == 99) {
                        issueResult = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    }
                } else {
                    issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                }
            } else if (registerResult == 0) {
                issueResult = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
            }
            // Only the issue result is filled in; the other two constructor arguments are null.
            return (V) new ItmsStatus(null, issueResult, null);
        }
        // A null or empty reply is treated as no answer from the command.
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "tcapi show deviceAccount_Entry";
    }
}

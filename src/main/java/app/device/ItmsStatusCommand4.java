/*
 * Reads the device account entry and reduces its registerStatus and registerResult lines to one
 * ITMS issue result. The result is wrapped in an ItmsStatus with only that field set. buildCommand
 * takes no arguments and always returns the same tcapi show line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsStatusCommand4 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        ItmsStatus.IssueResult mDhcpStatus = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // 99 marks a field that was never seen in the reply, and it is also the value the mapping
        // below matches on.
        int registerStatus = 99;
        int registerResult = 99;

        // Only the first registerResult line is read, because the loop breaks there, so a
        // registerStatus line after it is ignored.
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }

            if (line.contains("registerStatus")) {
                String numberStr = CommandParseUtils.extractFirstNumber(line);
                if (!TextUtils.isEmpty(numberStr)) {
                    registerStatus = Integer.parseInt(numberStr);
                }
            } else if (line.contains("registerResult")) {
                String numberStr = CommandParseUtils.extractFirstNumber(line);
                registerResult = TextUtils.isEmpty(numberStr) ? 99 : Integer.parseInt(numberStr);
                break;
            }
        }

        // Worked cases: status 0 with result 1 gives ITMS_ISSUED_SUCCESS. Status 0 with result 3
        // keeps the initial ITMS_NOT_ISSUE_CONFIG. Status 5 gives success only with result 0 and
        // otherwise keeps not-issued. Status 99 always ends as not-issued. Any other status, for
        // example 2, gives ITMS_ISSUED_FAIL whatever the result.
        if (registerStatus == 0) {
            switch (registerResult) {
                case 0:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    break;
                case 1:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    break;
                case 2:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;
                case 99:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    break;
            }
        } else if (registerStatus == 5) {
            switch (registerResult) {
                case 0:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    break;
            }
        } else if (registerStatus == 99) {
            switch (registerResult) {
                case 99:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    break;
            }
        } else {
            switch (registerResult) {
                default:
                    mDhcpStatus = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    break;
            }
        }

        ItmsStatus itmsStatus = new ItmsStatus(null, mDhcpStatus, null);
        return (V) itmsStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        String command = "tcapi show deviceAccount_Entry";
        return command;
    }
}

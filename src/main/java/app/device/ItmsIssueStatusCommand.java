/*
 * Reads the device's ITMS configuration issue status. Every reply line containing Param value is
 * turned into a number, with -1 when none is found, and mapped 0 to issuing, 1 to issued, 2 to
 * failed and 99 to not issued; the last mapped line decides. Without such a line the result stays
 * not issued, and an empty reply throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsIssueStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        ItmsStatus.IssueResult result = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] datas = data.split("\r\n");
            int count = datas.length;

            for(int i = 0; i < count; ++i) {
                String line = datas[i].trim();
                if (line.contains("Param value")) {
                    int value = Integer.parseInt(CommandParseUtils.extractNumber(line, "-1"));
                    switch(value) {
                        case 0:
                            result = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                            break;
                        case 1:
                            result = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                            break;
                        case 2:
                            result = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                            break;
                        // Other values, including the -1 default, leave the earlier result
                        // unchanged; the place of case 99 after default does not affect matching.
                        default:
                            break;
                        case 99:
                            result = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    }
                }
            }

            return (V) result;
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Result";
    }
}

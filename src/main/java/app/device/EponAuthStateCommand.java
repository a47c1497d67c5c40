/*
 * Builds the fixed shell command that queries the EPON link state, and parses its CRLF-separated
 * output into an EponAuthStatus. The status starts as unregistered and unauthenticated. Only lines
 * containing "epon Onu AuthState" can change it, using the first number found on such a line. The
 * unchecked cast to V assumes the caller expects an EponAuthStatus.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

public class EponAuthStateCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // 创建EponAuthStatus对象，默认状态为未注册、未认证
        EponAuthStatus status = new EponAuthStatus();
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

        // 检查响应字符串是否为空
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0); // 命令没有返回时抛出异常
        }

        // 按行分割响应字符串
        String[] lines = response.split("\r\n");
        // Every matching line overwrites the state, so the last one wins. Any "1" in its number
        // gives registered but unauthenticated. Otherwise, any "2" or no "0" gives unregistered,
        // so "0" gives registered and authenticated while "3" gives unregistered.
        for (String line : lines) {
            // 查找包含“epon Onu AuthState”的行
            if (!TextUtils.isEmpty(line) && line.contains("epon Onu AuthState")) {
                // 提取认证状态数字
                String stateStr = CommandParseUtils.extractFirstNumber(line);
                // 根据认证状态数字设置对应的认证状态
                status.setRegisterAuthState(stateStr.contains("1") ?
                        XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED :
                        (stateStr.contains("2") || !stateStr.contains("0")) ?
                                XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED :
                                XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            }
        }
        // 返回解析后的EponAuthStatus对象
        return (V) status;
    }

    @Override
    public String buildCommand(Object... params) {
        // 构建获取EPON认证状态的命令
        return "sendcmd 71 pondbg getponlinkstate";
    }

}

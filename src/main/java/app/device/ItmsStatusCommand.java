/*
 * Builds a fixed shell command asking the device for its tr069 status, and turns the printed reply
 * into an ItmsStatus holding three states: inform (report), configuration issue (update) and
 * connection request. buildCommand ignores its arguments. parseResponse reads the reply line by
 * line and tests each "key:value" line by substring. Each recognised line overwrites its state,
 * and a state with no matching line keeps the default set at the top of parseResponse.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsStatusCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 othertest tr069test showtr069status";
    }

    @Override
    public <V> V parseResponse(String msg) throws ParseException {

        //1.上报
        ItmsStatus.InformState report = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
        //2.下发
        ItmsStatus.IssueResult update = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
        //3.连接请求
        ItmsStatus.ConnReqState isConnected = ItmsStatus.ConnReqState.NO_REMOTE_REQ;


        // Null or empty output is an error at offset 0. Any other text parses, even with no
        // recognised line, and then yields the three defaults.
        if (TextUtils.isEmpty(msg)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines are split only on CRLF. With bare LF the whole output is one line.
        String[] split = msg.split("\r\n");
        for (String s2 : split) {
            // The key is the text before the first colon and the value is the text up to the next
            // colon. A line without a colon is skipped, and when a key repeats, the last line
            // wins.
            String[] split3 = s2.split(":");
            if (split3.length > 1) {
                if (split3[0].contains("ConnectStatus")) {
                    if (split3[1].contains("NOT_CONN")) {
                        //未请求连接、未请求通信
                        isConnected = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                    } else if (split3[1].contains("CONN_CANCEL")) {
                        //连接被连接会话中止
                        isConnected = ItmsStatus.ConnReqState.SESSION_INT;
                    } else if (split3[1].contains("CONN_SUCC")) {
                        //连接请求成功
                        isConnected = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                    }
                } else if (split3[0].contains("InformStatus")) {
                    // NOT_START is tested first, so a value holding NOT_START together with FAIL
                    // or SUCC counts as not started. With ISSTARTING, NO_ACS_INFO or no known
                    // reason, the inform state stays as it was.
                    if (split3[1].contains("NOT_START")) {
                        //未开始上报
                        if (!split3[1].contains("ISSTARTING")) {
                            if (split3[1].contains("NO_REASON")) {
                                report = ItmsStatus.InformState.UNKNOWN_ERROR;
                            } else if (split3[1].contains("NO_TR069_WAN")) {
                                report = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                            } else if (split3[1].contains("TR069_WAN_NOTON")) {
                                report = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                            } else if (split3[1].contains("NO_TR069_DNS")) {
                                report = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                            } else if (split3[1].contains("NO_ACS_INFO")) {
                                //保持当前状态
                            }
                        }
                    } else if (split3[1].contains("INFORMING")) {
                        //上报中
                        report = ItmsStatus.InformState.REPORTING;
                    } else if (split3[1].contains("FAIL")) {
                        // The order matters inside FAIL, and a FAIL value matching none of these
                        // four leaves the state unchanged.
                        if (split3[1].contains("NORESPONSE")) {
                            //无响应
                            report = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                        } else if (split3[1].contains("CANCEL")) {
                            //会话中断
                            report = ItmsStatus.InformState.SESSION_INTERRUPT;
                        } else if (split3[1].contains("AUTH_FAIL")) {
                            //鉴权失败
                            report = ItmsStatus.InformState.REPORTED_AUTH_FAIL;
                        } else if (split3[1].contains("DNS_FAIL")) {
                            //DNS解析失败
                            report = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                        }
                    } else if (split3[1].contains("SUCC")) {
                        //上报成功
                        report = ItmsStatus.InformState.REPORTED_SUCCESS;
                    }
                } else if (split3[0].contains("ServiceStatus")) {
                    if (split3[1].contains("SETCONFIG_START")) {
                        //开始下发
                        update = ItmsStatus.IssueResult.ITMS_IS_ISSUING_CONFIG;
                    } else if (split3[1].contains("SETCONFIG_SUCCESS")) {
                        //下发成功
                        update = ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS;
                    } else if (split3[1].contains("SETCONFIG_FAIL")) {
                        //下发失败
                        update = ItmsStatus.IssueResult.ITMS_ISSUED_FAIL;
                    } else if (split3[1].contains("NO_RESULT")) {
                        //尚未下发
                        update = ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG;
                    }
                }
            }
        }
        // The cast is unchecked, so the caller's V decides the type. A caller expecting anything
        // but ItmsStatus gets a ClassCastException where it uses the result.
        return (V) new ItmsStatus(report, update, isConnected);
    }

}

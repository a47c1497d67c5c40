/*
 * Runs text commands on an ONU module. The constructor picks a module from the ONU type and binds
 * it back to this list. findCommand looks up entries in commands by id. execute builds a request's
 * command, sends it over the transport and parses the reply, holding the session's lock, so one
 * command at a time goes through a session.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.LogUtils2;
import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.ArrayList;

public class CommandList {
    public ArrayList<CommandRequest> commands = new ArrayList<>();

    public CommandMarker transport;

    public OnuConfigurator module;

    public CommandSession session;

    public <V> V execute(CommandRequest request, Object... args) throws IOException, InterruptedException {
        String response = null;
        if (request != null) {
            // bit of the request's mode mask that enables it for the current PON type
            final int typePon;
            OnuConst.PonType ponType = OnuState.getInstance().ponType;
            switch (ponType) {
                case GPON:
                    typePon = 65536;
                    break;
                case EPON:
                    typePon = 131072;
                    break;
                default:
                    throw new InvalidParameterException("未知的ONU状态");
            }
            // A request runs only if its mode has the bit for the current PON type: mode 196608
            // has both bits and runs on GPON and EPON, while mode 65536 on EPON returns null
            // without sending.
            if ((typePon & request.mode) > 0) {
                if (transport == null) {
                    throw new IllegalStateException("ONU未连接成功");
                }
                // The session is created on first use from the transport set at that moment and is
                // kept for later calls.
                if (session == null) {
                    session = new CommandSession(transport);
                }
                synchronized (session) {
                    CommandTemplate parser = request.parser;
                    if (parser != null) {
                        String command = parser.buildCommand(args);
                        if (!TextUtils.isEmpty(command)) {
                            try {
                                // The transport must be a CommandChannel; the request's timeoutMs
                                // and args are passed along with the built command.
                                response = ((CommandChannel) session.transport).sendAndExpect(command, request.timeoutMs, request.args);
                                return parser.parseResponse(response);
                            } catch (InterruptedException e) {
                                LogUtils2.logError(CommandSession.TAG, "execute: " + request.command + " 命令终止");
                                // Interruption is logged and rethrown unchanged, so the caller
                                // still sees it.
                                throw e;
                            } catch (ParseException e) {
                                LogUtils2.logErrorWithThrowable(CommandSession.TAG, request.command + ":解析失败-->" + response, e);
                                // A reply the parser rejects is logged with its raw text and
                                // surfaced as an IOException.
                                throw new IOException("解析错误");
                            }
                        }
                        // An empty built command is never sent and ends in this exception.
                        throw new IllegalStateException(request.command + ":这是个神奇的情况");
                    }
                    throw new IllegalStateException(request.command + ":命令解析器或组合器无效");
                }
            }
        }
        return null;
    }

    public CommandList(Context context, OnuConst.OnuType moduleType, OnuSupportFactory.PlatformFeatures listener) {
        switch (moduleType) {
            case TypeBBosa:
                this.module = new RegisterProcessHolder(context, listener);
                break;
            case TypeA:
                this.module = new OnuDevice3(context, listener);
                break;
            case TypeB:
                this.module = new OnuManager(context, listener);
                break;
            case TypeC:
                this.module = new OnuManager2(context, listener);
                break;
            case TypeCSmart:
                this.module = new OnuController(context, listener);
                break;
            default:
                throw new IllegalStateException("不识别的模块类型，请联系厂家更新SDK");
        }
        // Unknown types throw before any module exists; each known type gets its module bound to
        // this list.
        module.bindChannel(this);
    }

    public CommandRequest findCommand(int commandId) {
        // Returns the first entry with a matching id, so later duplicates are never returned;
        // returns null when nothing matches.
        for (CommandRequest item : commands) {
            if (item.commandId == commandId) {
                return item;
            }
        }
        return null;
    }
}

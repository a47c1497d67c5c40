/*
 * Opens a module session for a process type and keeps the most recent one in the static current.
 * For WifiBox2Cherry it takes the summary from sharedCallback and runs it as a WifiBoxController;
 * every other type uses the WifiBoxManager singleton.
 */
package app.device;

import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;

public class ModuleSession extends CallbackHolder {

    public WifiBoxManager serialSession;
    public SuperModuleConst.ProcessEnum processType;
    public ReconnectCallback wifiSession;

    public static ModuleSession current;

    public ModuleSession(SuperModuleConst.ProcessEnum processEnum) throws IOException {
        this.processType = processEnum;
        // Exactly one of wifiSession and serialSession is set, and the other stays null; a summary
        // that is not a WifiBoxController throws ClassCastException.
        if (processEnum == SuperModuleConst.ProcessEnum.WifiBox2Cherry) {
            wifiSession = sharedCallback.getSummary();
            ((WifiBoxController) wifiSession).execute();
        } else {
            serialSession = WifiBoxManager.getInstance();
        }
    }

    public static ModuleSession create(SuperModuleConst.ProcessEnum processEnum) throws IOException {
        // If the constructor throws, current keeps its previous session.
        current = new ModuleSession(processEnum);
        return current;
    }
}

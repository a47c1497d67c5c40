/*
 * Keeps one shared modem socket chosen by chipset name and declares the connect check, close and
 * command-reply calls that each implementation provides.
 */
package app.device;

import android.util.Log;

import java.io.IOException;
import java.util.List;

public abstract class ModemSocket {

    /** Instance */
    public static ModemSocket instance = null;

    public static ModemSocket getInstance(String chipsetName) {
        // Only the first successful call decides: once instance is set, later calls return it
        // whatever name is passed. Four names select ModemTelnetSocket and one selects
        // ModemSocket2; any other name leaves instance null, so a later call can still set it.
        if (instance == null) {
            if (chipsetName.equals("Broadcom") || chipsetName.equals("Broadcom_VD") || chipsetName.equals("Broadcom_VD_35B") || chipsetName.equals("Broadcom_VD_Gfast")) {
                Log.d("XDSL", "ModemSocketApache.getInstance");
                if (ModemTelnetSocket.instance5 == null) {
                    ModemTelnetSocket.instance5 = new ModemTelnetSocket();
                    Log.d("ZXY", "ModemSocketApache.getInstance true");
                }
                instance = ModemTelnetSocket.instance5;
            } else if (chipsetName.equals("Conexant")) {
                if (ModemSocket2.instance6 == null) {
                    ModemSocket2.instance6 = new ModemSocket2();
                }
                instance = ModemSocket2.instance6;
            }
        }
        return instance; //singleton
    }

    public abstract boolean isConnected() throws InterruptedException;

    /**
     * Close network Socket.
     */
    public abstract void close();


    /**
     * @param command   command String
     * @param timeout   timeout
     * @return String List
     */
    public abstract List<String> readResponse(String command, int timeout) throws InterruptedException, IOException;
}

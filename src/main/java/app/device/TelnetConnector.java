package app.device;

import android.util.Log;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetConnector {
    public static String prompt;
    public String chipModel = null;
    public String host;
    public InputStream input;
    public byte[] pBuff = new byte[1024];
    public String password;
    public String port;
    public PrintStream output;
    public TelnetClient telnet = new TelnetClient();
    public String user;

    public TelnetConnector(String host, String user, String password) {
        this.host = host;
        this.port = System.getProperty("xdsl.modem.port", String.valueOf(23));
        this.user = user;
        this.password = password;
    }

    public boolean connect() {
        this.telnet.setConnectTimeout(5000);
        this.telnet.setDefaultTimeout(5000);
        try {
            this.telnet.connect(this.host, Integer.parseInt(this.port));
            this.input = this.telnet.getInputStream();
            this.output = new PrintStream(this.telnet.getOutputStream());
            this.chipModel = detectChip(readUntil("ogin:"));
            writeLine(this.user);
            readUntil("assword:");
            writeLine(this.password);
            return readUntil(prompt) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Picks the chip model and shell prompt from the login banner
    public final String detectChip(String responce) {
        if (responce.contains("BCM963268") || responce.contains("BCM963381")) {
            this.chipModel = "Broadcom_VD";
            prompt = ">";
        } else if (responce.contains("BCM963136")) {
            this.chipModel = "Broadcom_VD_35B";
            prompt = ">";
        } else if (responce.contains("BCM963138")) {
            this.chipModel = "Broadcom_VD_Gfast";
            prompt = ">";
        } else if (responce.contains("Conexant")) {
            this.chipModel = "Conexant";
            prompt = "$";
        } else if (responce.contains("BCM96338")) {
            this.chipModel = "Broadcom";
            prompt = ">";
        }
        return this.chipModel;
    }

    public final String readUntil(String pattern) {
        StringBuffer buff = new StringBuffer();
        while (true) {
            try {
                int ret_read = this.input.read(this.pBuff);
                if (ret_read > 0) {
                    String s_buff = new String(Arrays.copyOf(this.pBuff, ret_read));
                    buff.append(s_buff);
                    Log.i("CONNECTOR", "readUntil: " + s_buff);
                    if (buff.toString().contains(pattern)) {
                        return buff.toString();
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public void disconnect() {
        try {
            this.telnet.disconnect();
            LogUtil2.debug("CONNECTOR", "Disconnect---finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void writeLine(String value) {
        try {
            this.output.println(value);
            this.output.flush();
            LogUtil2.debug("CONNECTOR", "Write:" + (this.password != null && this.password.equals(value) ? "******" : value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

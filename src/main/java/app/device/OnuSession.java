package app.device;

import android.content.Context;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;

/**
 * The telnet login to the ONU. The banner tells the module (OnuInitializer picks the login); a
 * login that reaches the module's prompt builds the CommandList for that OnuType, with the telnet
 * connection as its transport. The login name and password are the system properties onu.user and
 * onu.password.
 */
public final class OnuSession {
    public static final String TAG = "OnuSession";

    public final Context context;
    public final OnuSupportFactory.PlatformFeatures config;
    public TelnetConnection channel;
    public volatile boolean cancelled = false;
    public volatile boolean loggedIn = false;
    public CommandList client;

    public OnuSession(Context context, ModemChannel link, OnuSupportFactory.PlatformFeatures config) {
        this.context = context;
        this.config = config;
        this.channel = new TelnetConnection(link);
    }

    public String readUntil(long timeoutMs, String[] marks) throws IOException, InterruptedException {
        return channel.readUntil(timeoutMs, marks);
    }

    public boolean loginX460(String welcome) throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeA, "/ #");
    }

    public boolean loginBcm96838() throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeB, " > ");
    }

    public boolean loginBcm96848() throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeBBosa, " > ");
    }

    public boolean loginTc() throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeC, "# ");
    }

    public boolean loginPon3() throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeC, "# ");
    }

    public boolean loginPon4() throws IOException, InterruptedException {
        return login(OnuConst.OnuType.TypeCSmart, "# ");
    }

    private boolean login(OnuConst.OnuType type, String prompt) throws IOException, InterruptedException {
        channel.write(System.getProperty("onu.user", ""));
        if (!channel.readUntil(10000, "assword:").contains("assword:")) return false;
        channel.write(System.getProperty("onu.password", ""));
        String reply = channel.readUntil(10000, prompt, "incorrect");
        if (!reply.contains(prompt)) {
            LogUtils2.logError(TAG, "login refused: " + reply);
            return false;
        }
        OnuState.getInstance().onuType = type;
        CommandList commands = new CommandList(context, type, config);
        commands.transport = channel;
        client = commands;
        loggedIn = true;
        return true;
    }

    public void logout() {
        loggedIn = false;
        channel.close();
    }
}

package romstandin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Parcel;

import app.ethernet.socket.EthernetClient;

import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateResultBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tester ROM's ethernet daemon behind the local socket
 * "cn.com.senter.ethernet.local.socket.namespace" (local sockets cannot be bound under
 * Robolectric). Installed as EthernetClient.sockets, each connection reads one Base64 line holding
 * an OperateBean parcel, switches the stand-in ROM's network card for enable/disableEthernet, and
 * answers one Base64 line holding an OperateResultBean parcel (ok, same type). Other commands are
 * answered ok without a change. Every command received is kept in {@link #received}.
 */
public class EthernetDaemon {
    public static final String NAME = "cn.com.senter.ethernet.local.socket.namespace";
    public final Rom rom;
    public final List<OperateBean> received = new CopyOnWriteArrayList<>();

    public EthernetDaemon(Rom rom) {
        this.rom = rom;
    }

    public static EthernetDaemon install(Rom rom) {
        EthernetDaemon daemon = new EthernetDaemon(rom);
        EthernetClient.sockets = daemon::connection;
        return daemon;
    }

    private LocalSocket connection() {
        return new LocalSocket() {
            final ByteArrayOutputStream request = new ByteArrayOutputStream();
            byte[] reply;

            @Override
            public void connect(LocalSocketAddress endpoint) throws IOException {
                if (!NAME.equals(endpoint.getName())) {
                    throw new IOException("Connection refused");
                }
            }

            @Override
            public OutputStream getOutputStream() {
                return new OutputStream() {
                    @Override
                    public void write(int b) {
                        if (b == '\n') {
                            reply = answer(request.toString(StandardCharsets.US_ASCII).trim());
                            request.reset();
                        } else {
                            request.write(b);
                        }
                    }
                };
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(reply == null ? new byte[0] : reply);
            }

            @Override
            public void setSoTimeout(int n) {
            }

            @Override
            public void close() {
            }
        };
    }

    private byte[] answer(String line) {
        byte[] bytes = Base64.getDecoder().decode(line);
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        in.setDataPosition(0);
        OperateBean bean = in.readParcelable(OperateBean.class.getClassLoader());
        in.recycle();
        received.add(bean);
        switch (bean.getType()) {
            case enableEthernet:
                rom.eth0Powered = true;
                break;
            case disableEthernet:
                rom.eth0Powered = false;
                rom.ppp0Up = false;
                break;
            default:
                break;
        }
        OperateResultBean result = new OperateResultBean();
        result.setType(bean.getType());
        result.setOk(true);
        Parcel out = Parcel.obtain();
        out.writeParcelable(result, 0);
        byte[] reply = out.marshall();
        out.recycle();
        return (Base64.getEncoder().encodeToString(reply) + "\n").getBytes(StandardCharsets.US_ASCII);
    }
}

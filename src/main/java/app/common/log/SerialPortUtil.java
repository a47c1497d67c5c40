/*
 * Serial-port helpers. logError joins any mix of objects into one error-level log line. open turns
 * a device path and line settings into a configured FileDescriptor. It checks the baud rate first,
 * then opens and locks the device through the native SerialPort$NativeFunctions.V0 layer, reads
 * its termios and switches it to raw mode. It then applies any parity mode, parity and stop-bit
 * overrides, sets both speeds and applies the settings at once. If the lock, tcgetattr or
 * tcsetattr step fails, the raw fd is closed before IOException is thrown. ResultWithDescriptors
 * pairs a required status with a descriptor array that is never null.
 */
package app.common.log;

import android.util.Log;

import app.core.ToolsForHex;

import com.ralvivan.support.util.SerialPort$NativeFunctions;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Objects;

/* *
* @Description: 串口调试/日志输出工具
*/
public class SerialPortUtil {


    /**
     * 将所有对象拼接后以错误级别输出日志
     */
    public static void logError(String tag, Object... objs) {
        // Arguments are appended in order with no separator, so callers must put their own spaces
        // or labels between values.
        StringBuilder osb = new StringBuilder();

        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];

            // A null argument becomes the text null instead of causing a NullPointerException.
            if (o == null) {
                osb.append("null");

                continue;
            }

            // Primitive byte arrays are logged as hex text from ToolsForHex instead of the array's
            // default toString.
            if (o instanceof byte[]) {
                osb.append(ToolsForHex.toHexString((byte[]) o));
            } else if (o instanceof Byte[]) {
                Byte[] bytes = (Byte[]) o;

                // Boxed Byte[] values are copied into a byte[] of the same length, so they print
                // in the same hex form as byte[].
                byte[] bytes1 = new byte[bytes.length];

                for (int i1 = 0; i1 < bytes1.length; i1++) {
                    bytes1[i1] = bytes[i1];
                }

                osb.append(ToolsForHex.toHexString(bytes1));
            } else if (o instanceof Exception) {
                Exception ex = (Exception) o;

                // Only Exception subclasses get a full stack trace; other Throwables fall through
                // to toString.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                PrintWriter pw = new PrintWriter(baos);

                ex.printStackTrace(pw);

                // PrintWriter buffers its output, so this flush is needed before toByteArray or
                // the trace could be cut short or empty.
                pw.flush();

                byte[] bytes = baos.toByteArray();

                // The writer and this String both use the platform default charset, so the trace
                // text converts back unchanged.
                String errorString = new String(bytes);

                osb.append(errorString);
            } else {
                osb.append(o.toString());
            }
        }

        Log.e(tag, osb.toString());
    }

    /**
     * Result holder whose status must not be null and whose descriptors fall back to the shared
     * empty array when null is passed.
     */
    public static final class ResultWithDescriptors extends CommandResult {
        public static final FileDescriptor[] EMPTY_DESCRIPTORS = new FileDescriptor[0];
        public final FileDescriptor[] descriptors;
        public final ResultStatus status;

        public ResultWithDescriptors(ResultStatus status, FileDescriptor[] descriptors, FileDescriptor[] writeFds, FileDescriptor[] openFds) {
            this.status = Objects.requireNonNull(status);
            this.descriptors = descriptors == null ? EMPTY_DESCRIPTORS : descriptors;
        }
    }

    /**
     * Null parityMode, parity or stopBits leaves the raw-mode value for that setting unchanged.
     */
    public static FileDescriptor open(final String path, int baudRate, int openFlags, final ParityMode parityMode, final Parity parity, final StopBits stopBits) throws IOException, IllegalStateException {
        // The speed flag is looked up before anything is opened, so an unsupported baud rate
        // throws IllegalArgumentException and leaves no fd to release.
        int speedFlag = SerialPort$NativeFunctions.V0.xGetSpeedFlag(baudRate);
        if (speedFlag == -1) {
            throw new IllegalArgumentException();
        }
        int fd = SerialPort$NativeFunctions.V0.open(path, openFlags);
        if (fd == -1) {
            if (LogUtils2.enabled) {
                LogUtils2.logError("SerialPortImpl", "无法打开串口:" + path + " errono:" + SerialPort$NativeFunctions.V0.errno());
            }
            throw new IOException("无法打开串口: errono:" + SerialPort$NativeFunctions.V0.errno());
        }
        // A nonzero result from the lock means another holder has the device; the fd is closed so
        // it does not leak.
        if (SerialPort$NativeFunctions.V0.flock(fd, 4 | 2) != 0) {
            if (LogUtils2.enabled) {
                LogUtils2.logError("SerialPortImpl", "已经有程序占用了串口:" + path + " errono:" + SerialPort$NativeFunctions.V0.errno());
            }
            SerialPort$NativeFunctions.V0.close(fd);
            throw new IOException("已经有程序占用了串口: errono:" + SerialPort$NativeFunctions.V0.errno());
        }
        SerialPort$NativeFunctions.V0.Termios termios = new SerialPort$NativeFunctions.V0.Termios();
        if (SerialPort$NativeFunctions.V0.tcgetattr(fd, termios) != 0) {
            SerialPort$NativeFunctions.V0.close(fd);
            throw new IOException("无法对串口:" + path + " 执行tcgetattr:错误码为：" + ToolsForHex.describeErrno(SerialPort$NativeFunctions.V0.errno()));
        }
        // Raw mode is applied before the overrides below, so the overrides adjust the raw settings
        // instead of being replaced by them.
        SerialPort$NativeFunctions.V0.cfmakeraw(termios);
        if (parityMode != null || stopBits != null || parity != null) {
            if (parityMode != null) {
                // 按 ordinal 设置 0x30 位
                switch (parityMode.ordinal()) {
                    case 0:
                        termios.flags = termios.flags & ~0x30 | 0;
                        break;
                    case 1:
                        termios.flags = termios.flags & ~0x30 | 0x10;
                        break;
                    case 2:
                        termios.flags = termios.flags & ~0x30 | 0x20;
                        break;
                    case 3:
                        termios.flags = termios.flags & ~0x30 | 0x30;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            if (parity != null) {
                // 先清除校验相关位，再按 ordinal 设置
                termios.flags = termios.flags & ~0x100 & ~0x200 & 0xbfffffff;
                switch (parity.ordinal()) {
                    case 0:
                        break;
                    case 1:
                        termios.flags = termios.flags | 0x300;
                        break;
                    case 2:
                        termios.flags = termios.flags | 0x100;
                        break;
                    case 3:
                        // 1073742592 is 0x40000300, so this case sets all three of the bits
                        // cleared above.
                        termios.flags = termios.flags | 1073742592;
                        break;
                    case 4:
                        // 1073742080 is 0x40000100: the high bit plus 0x100, without 0x200.
                        termios.flags = termios.flags | 1073742080;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }

            if (stopBits != null) {
                // Ordinal 0 clears 0x40 and ordinal 1 sets it; any other ordinal throws
                // IllegalArgumentException.
                switch (stopBits.ordinal()) {
                    case 0:
                        termios.flags = termios.flags & ~0x40;
                        break;
                    case 1:
                        termios.flags = termios.flags | 0x40;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
            }
        }

        // Input and output speeds get the same flag, so both directions run at baudRate.
        SerialPort$NativeFunctions.V0.cfsetispeed(termios, speedFlag);
        SerialPort$NativeFunctions.V0.cfsetospeed(termios, speedFlag);
        SerialPort$NativeFunctions.V0.tcflush(fd, 0);
        // tcsanow makes the settings take effect at once; a nonzero return closes the fd and
        // throws with the errno description.
        if (SerialPort$NativeFunctions.V0.tcsetattr(fd, SerialPort$NativeFunctions.TcsConstants.tcsanow, termios) != 0) {
            SerialPort$NativeFunctions.V0.close(fd);
            throw new IOException("无法对串口:" + path + " 执行tcsetattr:错误码为：" + ToolsForHex.describeErrno(SerialPort$NativeFunctions.V0.errno()));
        }
        SerialPort$NativeFunctions.V0.tcflush(fd, 2);
        // The int fd is wrapped as a FileDescriptor for Java streams; a null wrapper is reported
        // as IllegalStateException.
        FileDescriptor descriptor = SerialPort$NativeFunctions.V0.xCreateCorrespondingFileDescriptorByFd(fd);
        if (descriptor == null) {
            throw new IllegalStateException("串口无法被封装");
        }
        return descriptor;
    }
}

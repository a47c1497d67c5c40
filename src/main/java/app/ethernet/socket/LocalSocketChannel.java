/*
 * Runs one request/response exchange over a LocalSocket. Each message is sent as a single line of
 * Base64 text that carries a marshalled Parcel. exchange writes the request line, then reads one
 * reply line, decodes it and unparcels it with the response class's loader. encodeToString and
 * decode are the private codec for this framing. close shuts down both directions and closes the
 * socket, logging errors instead of throwing them.
 */
package app.ethernet.socket;

import android.net.LocalSocket;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * 功能说明：本地通道
 */

public final class LocalSocketChannel {

    public final LocalSocket socket;

    public LocalSocketChannel(LocalSocket socket) {
        this.socket = socket;
    }

    /**
     * The monitor is held across both halves, so concurrent callers cannot mix a request with
     * another caller's reply; the nested blocks re-enter the same lock.
     */
    public <Req extends Parcelable, Resp extends Parcelable> Resp exchange(
            final Req request,
            final Class<Resp> respClazz,
            final int timeout) throws IOException {
        synchronized (this) {
            synchronized (this) {
                Parcel requestParcel = Parcel.obtain();
                // The request is written as a Parcelable with flags 0 and marshalled to raw bytes;
                // the Parcel is recycled once the line is sent.
                requestParcel.writeParcelable(request, 0);
                byte[] requestBytes = requestParcel.marshall();

                LocalSocket socket = this.socket;

                OutputStream outputStream = socket.getOutputStream();

                PrintWriter writer = new PrintWriter(outputStream);

                String stringReq = encodeToString(requestBytes);

                // Base64 output contains no line breaks, so println produces exactly one line per
                // message, matching the readLine on the reply side.
                writer.println(stringReq);

                writer.flush();
                requestParcel.recycle();
            }
            synchronized (this) {
                // Only a positive timeout changes the socket timeout, and values below 3000 are
                // raised to 3000 (e.g. 500 becomes 3000); zero or a negative value keeps the
                // socket's current timeout.
                if (timeout > 0) {
                    socket.setSoTimeout(timeout < 3000 ? 3000 : timeout);
                }
                InputStream inputStream = socket.getInputStream();

                InputStreamReader reader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(reader);

                // A null line means the peer closed the stream before replying, which is reported
                // as IOException.
                String s = bufferedReader.readLine();
                if (s != null) {
                    byte[] respBytes = decode(s);
                    Parcel responseParcel = Parcel.obtain();
                    responseParcel.unmarshall(respBytes, 0, respBytes.length);
                    // unmarshall leaves the position at the end of the data, so it is reset to 0
                    // before the parcelable is read.
                    responseParcel.setDataPosition(0);
                    Resp response
                            = (Resp) responseParcel.readParcelable(respClazz.getClassLoader());
                    responseParcel.recycle();
                    return response;
                } else {
                    throw new IOException("The end of the stream has been reached");
                }
            }
        }
    }


    /**
     * Exceptions from shutdown or close are logged and swallowed, so callers can use close in
     * finally blocks without a try.
     */
    public void close() {
        try {
            socket.shutdownOutput();
            socket.shutdownInput();
            socket.close();
        } catch (Exception e) {
            Log.e("LocalSocketUtil", "close: ", e);
        }
    }

    // Base64 编码，结尾以 '=' 补齐
    private static String encodeToString(final byte[] input) {
        // Null and empty input both give an empty string.
        if (input == null) {
            return new String(new char[0]);
        } else {
            int inputLength = input.length;
            if (inputLength == 0) {
                return new String(new char[0]);
            } else {
                // byteLength counts the bytes left after the last full 3-byte group, and
                // iterations counts the bytes in full groups, e.g. 7 bytes give 1 and 6.
                int byteLength = input.length % 3;
                int iterations = inputLength - byteLength;
                // Four chars are reserved for each started 3-byte group, padding included: 7 bytes
                // give 4*(6/3+1) = 12 chars.
                char[] outputBuff = new char[4 * ((inputLength - 1) / 3 + 1) + 0];
                int inIndex = 0;
                int outIndex = 0;

                int bits;
                for (; inIndex < iterations; outIndex += 4) {
                    // Each full group packs three bytes into 24 bits, which are split into four
                    // 6-bit table indexes.
                    bits = (input[inIndex++] & 255) << 16 | (input[inIndex++] & 255) << 8 | input[inIndex++] & 255;
                    outputBuff[outIndex + 0] = Base64Tables.ENCODE_TABLE[bits >>> 18 & 63];
                    outputBuff[outIndex + 1] = Base64Tables.ENCODE_TABLE[bits >>> 12 & 63];
                    outputBuff[outIndex + 2] = Base64Tables.ENCODE_TABLE[bits >>> 6 & 63];
                    outputBuff[outIndex + 3] = Base64Tables.ENCODE_TABLE[bits & 63];
                }

                int remainder = inputLength - iterations;
                if (remainder > 0) {
                    // The one or two leftover bytes are packed into 18 bits so that the first char
                    // gets the first byte's top 6 bits. One leftover byte ends in '==' and two end
                    // in a single '=', e.g. 5 bytes give 8 chars ending in '='.
                    bits = (input[iterations] & 255) << 10 | (remainder == 2 ? (input[inputLength - 1] & 255) << 2 : 0);
                    outputBuff[outputBuff.length - 4] = Base64Tables.ENCODE_TABLE[bits >> 12];
                    outputBuff[outputBuff.length - 3] = Base64Tables.ENCODE_TABLE[bits >>> 6 & 63];
                    outputBuff[outputBuff.length - 2] = remainder == 2 ? Base64Tables.ENCODE_TABLE[bits & 63] : '=';
                    outputBuff[outputBuff.length - 1] = '=';
                }

                return new String(outputBuff);
            }
        }
    }

    // Base64 解码，支持每 76 个字符带 "\r\n" 换行的输入
    private static byte[] decode(final String input) {
        int len = input.length();
        if (len == 0) {
            return new byte[0];
        }
        int last = len - 1;
        int padding = 2;
        // Padding is 2 for a trailing '==', 1 for a single trailing '=', and 0 otherwise.
        if (input.charAt(last) == '=') {
            if (input.charAt(last - 1) != '=') {
                padding = 1;
            }
        } else {
            padding = 0;
        }

        int separators;
        // A '\r' at index 76 marks input wrapped every 76 chars with "\r\n". Each full 78-char
        // line adds two separator chars, e.g. a length of 154 gives 154/78 = 1 line and 2
        // separators.
        if (len > 76) {
            separators = (input.charAt(76) == '\r' ? len / 78 : 0) << 1;
        } else {
            separators = 0;
        }

        // Each non-separator char carries 6 bits, less one byte per pad char, e.g. "QQ==" gives
        // 4*6/8 - 2 = 1 byte.
        int resultLength = ((len - separators) * 6 >> 3) - padding;
        byte[] result = new byte[resultLength];
        // The loop below decodes 4 chars into 3 bytes up to the largest multiple of 3 not above
        // resultLength; any remaining bytes are handled after the loop.
        int fullLength = resultLength / 3 * 3;
        int d = 0;
        int s = 0;
        int lineCount = 0;

        while (d < fullLength) {
            int bits = Base64Tables.DECODE_TABLE[input.charAt(s++)] << 18
                    | Base64Tables.DECODE_TABLE[input.charAt(s++)] << 12
                    | Base64Tables.DECODE_TABLE[input.charAt(s++)] << 6
                    | Base64Tables.DECODE_TABLE[input.charAt(s++)];
            result[d++] = (byte) (bits >> 16);
            result[d++] = (byte) (bits >> 8);
            result[d++] = (byte) bits;
            // 每行 19 组之后跳过 "\r\n"
            if (separators > 0 && ++lineCount == 19) {
                s += 2;
                lineCount = 0;
            }
        }

        // The chars left before the padding fill 6-bit slots from bit 18 down, and bytes are taken
        // from bit 16 down, e.g. "QQ==" yields one byte from its first two chars.
        if (d < resultLength) {
            int bits = 0;
            int j = 0;
            for (; s <= last - padding; s++) {
                bits |= Base64Tables.DECODE_TABLE[input.charAt(s)] << (18 - j * 6);
                j++;
            }
            int shift = 16;
            for (; d < resultLength; d++) {
                result[d] = (byte) (bits >> shift);
                shift -= 8;
            }
        }

        return result;
    }
}

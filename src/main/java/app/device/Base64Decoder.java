/*
 * Decodes standard Base64 text into bytes written to an OutputStream. decode maps each character
 * to its 6-bit value through decodeChar and packs each group of four into up to three bytes.
 * Padding '=' adds zero bits and ends output early, while any character outside the alphabet
 * throws a RuntimeException.
 */
package app.device;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 decoder
 *
 */

public class  Base64Decoder{
    /**
     * The alphabet listed in order of 6-bit value; decodeChar computes the same mapping from
     * character ranges.
     */
    private final static char[] S_BASE64CHAR = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
    public final static int S_ZERO = 0;
    public static int decodeChar(char c) {
        if(c >= 'A' && c <= 'Z') {
            return c - 'A' + 0;
        }
        if(c >= 'a' && c <= 'z') {
            return c - 'a' + 26;
        }
        if(c >= '0' && c <= '9') {
            return c - '0' + 26 + 26;
        }
        switch (c) {
            case '+':
                return 62;
            case '/':
                return 63;
            case '=':
                return S_ZERO;
            default:
                throw new RuntimeException("unexpected code: " + c);
        }
    }

    public static void decode(String s, OutputStream os) throws IOException {
        int i = 0;
        int len = s.length();
        while (true) {
            // Whitespace and control characters are skipped only before a group, so each group
            // must supply four characters; a shorter tail makes charAt throw.
            while (i < len && s.charAt(i) <= ' ') {
                i++;
            }
            if (i == len)
                break;
            // Packs four 6-bit values into 24 bits; for "TWE=" this is 19<<18 + 22<<12 + 4<<6 + 0
            // = 5071104, which writes bytes 77 and 97 before the '=' at i+3 stops decoding.
            int tri = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));
            os.write((tri >> 16) & 255);
            if (s.charAt(i + 2) == '=')
                break;
            os.write((tri >> 8) & 255);
            if (s.charAt(i + 3) == '=')
                break;
            os.write(tri & 255);
            i += 4;
        }
    }


}

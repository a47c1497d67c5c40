package com.obnofen.internal.driver.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * http应答读取
 */
public class HttpTool {
    /**
     * 读完整个流；Content-Encoding为gzip时解压。流为null时返回空数组
     */
    public static byte[] readFromInputStream(InputStream is, String contentEncoding) throws IOException {
        if (is == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = is.read(buffer)) > -1; ) {
            out.write(buffer, 0, len);
        }
        is.close();
        byte[] data = out.toByteArray();
        return "gzip".equalsIgnoreCase(contentEncoding) ? Tools.ungzip(data) : data;
    }
}

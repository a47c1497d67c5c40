/*
 * Collects bytes in a growable in-memory buffer. append returns the builder so calls can be
 * chained, and write errors are only printed.
 */
package app.common.log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteBuilder {
    public ByteArrayOutputStream buffer;

    public ByteBuilder(){
        buffer=new ByteArrayOutputStream();
    }

    public ByteBuilder append(byte ...bytes){
        try {
            buffer.write(bytes);
        } catch (IOException e) {e.printStackTrace();}

        return this;
    }

}

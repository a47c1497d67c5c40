/*
 * Callable whose call() returns the BarcodeScanner given to the constructor, the same object on
 * every call.
 */
package app.device;

import java.util.concurrent.Callable;

public class ResultCallable implements Callable {
        public final BarcodeScanner scanner;

        @Override
        public Object call() throws Exception {
            return scanner;
        }

        public ResultCallable(BarcodeScanner scanner) {
            this.scanner = scanner;
        }
    }

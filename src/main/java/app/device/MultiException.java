/*
 * Collects one or more error records in a single exception so they can be carried together and
 * turned into Android Bundles. Each record holds a description, a message and a stack trace as
 * text. The constructors start the list with one record, addException and addEntry append more,
 * and toBundles emits one Bundle per record in insertion order.
 */
package app.device;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;

public class MultiException extends Exception {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static class ErrorEntry {
        public final String description;
        public final String message;// 错误消息
        public final String stackTrace; // 调用堆栈

        /**
         * Builds a record from a live exception; with a null exception the message and stack trace
         * stay empty strings, and a null description becomes empty.
         */
        public ErrorEntry(String description, Exception ex) {
            Pair<String, String> ms = new Pair<>("", "");

            if (ex == null) {
            } else {
                StackTraceElement e[] = ex.getStackTrace();
                StringBuilder stackMessage = new StringBuilder("");
                // Each frame becomes one line of file, class, method and line number separated by
                // spaces and ended with CRLF.
                for (int j = 0; j < e.length; j++) {
                    stackMessage.append(e[j].getFileName() + " ");
                    stackMessage.append(e[j].getClassName() + " ");
                    stackMessage.append(e[j].getMethodName() + " ");
                    stackMessage.append(e[j].getLineNumber());
                    stackMessage.append("\r\n");
                }

                ms = new Pair<>(ex.getMessage(), stackMessage.toString());
            }

            this.description = (description == null) ? "" : description;
            // 异常消息可能为 null
            message = ms.first;
            stackTrace = (ms.second == null) ? "" : ms.second;
        }

        /**
         * Textual form: every null argument is replaced by an empty string, so none of the three
         * fields is null after this constructor.
         */
        public ErrorEntry(String description, String message, String stackTrace) {
            message = (message == null) ? "" : message;
            stackTrace = (stackTrace == null) ? "" : stackTrace;

            this.description = (description == null) ? "" : description;
            this.message = message;
            this.stackTrace = stackTrace;
        }

        @Override
        public String toString() {
            // Joins the three fields, each followed by CRLF; a null message from the exception
            // constructor prints as "null".
            String result = description + "\r\n"
                    + message + "\r\n"
                    + stackTrace + "\r\n";

            return result;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public ArrayList<ErrorEntry> entries = new ArrayList<>();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    public MultiException(String name, Exception ex) {
        addException(name, ex);
    }

    public MultiException(String name, String message) {
        addEntry(name, message, null);
    }

    public ArrayList<Bundle> toBundles() {
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (ErrorEntry e : entries) {
            Bundle bundle = new Bundle();

            if (e.description != null) {
                bundle.putString("Key2Scription", e.description);
            }

            // Only message can be null here (from an exception without a message), and then its
            // key is left out of the Bundle.
            if (e.message != null) {
                bundle.putString("Key2Message", e.message);
            }

            if (e.stackTrace != null) {
                bundle.putString("Key2StackTrace", e.stackTrace);
            }
            bundles.add(bundle);
        }

        return bundles;
    }

    /**
     * Appends rather than replaces, so repeated calls keep earlier records in their original
     * order.
     */
    public void addException(String description, Exception e) {
        ErrorEntry entry = new ErrorEntry(description, e);
        entries.add(entry);
    }

    // no stacktrace
    public void addEntry(String description, String message, String stackTrace) {
        ErrorEntry entry = new ErrorEntry(description, message, null);
        entries.add(entry);
    }
} // end of MultiException

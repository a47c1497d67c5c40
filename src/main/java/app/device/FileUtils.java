/*
 * Writes a string to a file, creating missing parent directories and the file first, and reports
 * success as a boolean instead of throwing.
 */
package app.device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static boolean writeFile(File file, String str, boolean append) {
        if (str == null) {
            return false;
        }
        boolean fileExists = false;
        if (file.exists()) {
            fileExists = file.isFile();
        } else {
            // A path with no parent, such as a bare relative name, leaves isSuccess false, so a
            // missing file of that kind is not created and false is returned.
            File pFile = file.getParentFile();
            boolean isSuccess = false;
            if (pFile != null) {
                if (pFile.exists()) {
                    isSuccess = pFile.isDirectory();
                } else {
                    isSuccess = pFile.mkdirs();
                }
            }
            if (isSuccess) {
                boolean ret = true;
                try {
                    ret = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
                fileExists = ret;
            }
        }
        if (!fileExists) {
            return false;
        }
        BufferedWriter writer = null;
        try {
            // append false truncates existing content; FileWriter uses the platform default
            // charset.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(str);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close flushes the buffer and runs after true is chosen, so a close error is only
            // printed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }



}

package com.lib;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves downloaded file content. */
public class RockFile {

    /** Writes Base64 data to path (its folders made); returns the path, or "" when it fails. */
    public static String saveFiles(String data, String path) {
        if (Rock.isEmpt(data) || Rock.isEmpt(path)) return "";
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}

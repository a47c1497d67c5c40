/*
 * Finds and creates the directory for the map cache, and writes raw or gzip-decompressed data to
 * files under external storage. getAppDataPath tries the app's external Documents directory, or
 * internal files if that is missing. If the cache sub-path from the manifest is absent there, it
 * probes mount points parsed from the mount command, then creates the directory, falling back to
 * the app's external files directory. The static write helpers resolve their target under the
 * external storage root and share one class-wide lock.
 */
package com.obnofen.internal.driver.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.obnofen.internal.mapcore.Lg;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 *
 * 管理外存+内存空间
 */
public class Tools {
    private String TAG="tools";
    /**
     * Needed by every instance method for storage directories and the package manager.
     */
    private Context context;

    public Tools(Context context) {
        this.context = context;
    }

    /**
     * Runs the mount command and takes the second space-separated column of each line that
     * mentions fat or fuse, skipping lines with secure or asec. For example, "/dev/fuse
     * /storage/emulated fuse rw 0 0" yields "/storage/emulated". An IOException returns whatever
     * was collected so far, possibly an empty list.
     */
    public ArrayList<String> getMountPoints() {
        ArrayList<String> MountList = new ArrayList<String>();
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line = null;
            String MountRes = new String();
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        // The asterisk marks fat mounts only in the logged text; the list itself
                        // holds bare paths.
                        MountRes += "*" + columns[1] + "\n";
                        MountList.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        MountRes += columns[1] + "\n";
                        MountList.add(columns[1]);
                    }
                }
            }
            Log.d(TAG, "mount = " + MountRes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return MountList;
    }

    /**
     * True for an existing file or directory; any exception while checking, such as a null path,
     * counts as absent.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);

            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }

    public boolean checkDirAvaliable(String rootPath, String path){
        // Plain concatenation, so the root should have no trailing slash because the sub-path
        // already starts with one.
        String dirPath = rootPath + path;
        if (fileIsExists(dirPath)){
            return true;
        }
        return false;
    }

    public String getAppDataPath() {
        File docsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        String extMapRoot = docsDir != null ? docsDir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
        String extMapRootPath = "";
        String innerRoot = "";
        String path = null;
        File file = null;
        try{
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting NullPointerException is caught and internal files storage is used instead.
            extMapRootPath = context.getExternalFilesDir("").getAbsolutePath();
        }catch (Exception e) {
            extMapRootPath=context.getFilesDir().getAbsolutePath();
        }

        innerRoot = getMapConfigPath();
        Lg.e(TAG, "getExternalStorageDirectory = " + extMapRoot);
        // Mount points are probed only when the cache directory is not already under the first
        // root; the first mount point that has it wins, otherwise the first root stays.
        if (!checkDirAvaliable(extMapRoot, innerRoot)) {
            ArrayList<String> MountList = getMountPoints();
            for (int i = 0; i < MountList.size(); i++) {
                if (checkDirAvaliable(MountList.get(i), innerRoot)) {
                    extMapRoot = MountList.get(i);
                    break;
                }

            }
        }

        // For example "<app files>/Documents" + "/obnofen/mapcache/"; an existing directory is
        // returned at once, a missing one is created.
        path = extMapRoot + innerRoot;
        file = new File(path);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return path;
            }else {
                // When the first directory cannot be created, the same sub-path is tried under the
                // app's external files directory.
                path = extMapRootPath + innerRoot;
                file = new File(path);
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        return path;
                    }
                } else {
                    return path;
                }
            }
        } else {
            return path;
        }

        // Null only when neither candidate directory exists or can be created.
        return null;
    }

    /**
     * Reads the cache sub-path from manifest meta-data, defaulting to "/obnofen/mapcache/". At most
     * one slash is stripped from each end before re-wrapping. For example, "maps/cache/" becomes
     * "/maps/cache/" and "/x" becomes "/x/".
     */
    private String getMapConfigPath(){
        String path = "/obnofen/mapcache/";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = null;
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString("com.obnofen.api.mapcachepath");
            }
            if (value != null && !value.isEmpty()){
                String start = value.substring(0, 1);
                String end = value.substring(value.length() - 1, value.length());

                if (start.equals("/")){
                    value = value.substring(1, value.length());
                }

                if (end.equals("/")){
                    value = value.substring(0, value.length() - 1);
                }

                path = "/" + value + "/";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return path;
    }

    public static boolean ExistSDCard() {
        // Only a read-write MEDIA_MOUNTED state counts; a read-only or absent card returns false.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 获取SDCard的路径
     * @param path    在SDCard上的子路径    如/Baidu
     *    @return 返回SDCard的路径加子路径，无SD卡则返回null
     */
    public static String getExternalStorageDirectory( String path) {
        if (ExistSDCard()) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            final String fileName = sdCardDir.getPath() + path;
            File file = new File(fileName);

            // 不存在该文件夹则自动创建
            if(!file.exists())
                file.mkdirs();
            // The path is returned whether or not mkdirs succeeded.
            return fileName;
        }

        return null;
    }

    /**
     * 获取内存路径
     * @param context
     * @param path    在内存上的路径    如/Baidu/packagename
     * @return    返回内存路径加子路径，context为null则返回null
     */
    public static String getInternalStorageDirectory(Context context, String path) {
        if(context != null) {
            File external_path = context.getApplicationContext().getFilesDir();
            final String fileName = external_path.getPath() + path;

            File file = new File(fileName);

            // 不存在该文件夹则自动创建
            if(!file.exists())
                file.mkdirs();
            return fileName;
        } else {
            return null;
        }
    }

    /**
     * 输入byte[] 文件名 路径
     * @param data
     * @param filePath
     * @throws IOException
     */
    public synchronized static void ungzipFile(byte[] data, String filePath)  throws IOException {
        // Synchronized on the class, so it never runs at the same time as ungzip or writeFile.
        // Data that is not valid gzip throws an IOException from the constructor or from read.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzipis = new GZIPInputStream(bais);
        byte[] buff = new byte[1024];
        int length = 0;

        // The leading slash makes getParent non-null even for a bare name: "maps/x.dat" gives
        // parent "/maps" and name "x.dat", so the file lands at "<sdcard>/maps/x.dat". With no
        // mounted card the parent is null and the name alone is used as the path.
        File target = new File("/" + filePath);
        File file = new File(getExternalStorageDirectory(target.getParent()), target.getName());

        if(!file.exists())
            file.createNewFile();
        // Opening the stream truncates any existing file, so earlier contents are replaced.
        FileOutputStream fos = new FileOutputStream(file);
        // read returns -1 only at the end of the stream, so a 0-byte read keeps looping.
        while ((length = gzipis.read(buff)) >= 0) {
            fos.write(buff, 0, length);
        }

        bais.close();
        gzipis.close();
        fos.flush();
        fos.close();
    }

    /**
     * Decompresses the whole input in memory and returns the result; it shares the class-wide lock
     * with the file writers.
     */
    public synchronized static byte[] ungzip(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzipis = new GZIPInputStream(bais);
        byte[] buff = new byte[1024];
        int length = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while((length = gzipis.read(buff)) >= 0) {
            baos.write(buff, 0, length);
            baos.flush();
        }

        byte[] rslt = baos.toByteArray();
        bais.close();
        gzipis.close();
        baos.flush();
        baos.close();
        return rslt;
    }

    /**
     * SDCard上的路径
     * @param data
     * @param fullPath
     * @throws IOException
     */
    public synchronized static void writeFile(byte[] data, String fullPath)  throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        int length = 0;

        // Same path rule as ungzipFile: a relative path is placed under the external storage root,
        // and its parent directories are created first.
        File target = new File("/" + fullPath);
        File file = new File(getExternalStorageDirectory(target.getParent()), target.getName());

        if(!file.exists())
            file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);

        byte[] buff = new byte[1024];
        while ((length = bais.read(buff)) >= 0) fos.write(buff, 0, length);

        bais.close();
        fos.flush();
        fos.close();
    }


}

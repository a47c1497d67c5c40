/*
 * Browses and deletes files on the connected device over the Bluetooth channel and delivers
 * results to a FileOperateCallBack. init must run first. It stores the caller's callback in
 * FileOperationHolder.fileCallback and calls execute on the FileOperateBridge taken from
 * CallbackHolder. browseFiles and deleteFiles then point FileOperateBridge.callback at that stored
 * callback before writing their command frame. FileOperationBean is a serializable holder for one
 * file entry's name, size, type and selection flag.
 */
package com.ralvivan.support.openapi;

import app.device.BluetoothChannel;
import app.device.CallbackHolder;
import app.device.FileOperateBridge;
import app.device.FileOperationHolder;
import app.device.ProtocolCommand;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class GigaMFileOperationApi {
    public static final int state_deletefile_OK = 0;         //删除成功
    public static final int state_deletefile_err = 1;         //删除出错

    public static abstract class FileOperateCallBack {
        public abstract void resultRve(int state, String fileName);

        public abstract void browsetRve(int state, int fileSize, JSONObject fileJsonArray);

    }

    public static class FileOperationBean implements Serializable {
        private String fileName;

        public String getFileName() {
            return fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public int getFileType() {
            return fileType;
        }

        public boolean iSelect() {
            return iSelect;
        }

        private String fileSize;
        private boolean iSelect;
        private int fileType;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setiSelect(boolean iSelect) {
            this.iSelect = iSelect;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }
    }


    public static void browseFiles(int fileModes) {

        // If init has not run, the bridge receives whatever fileCallback holds at this moment.
        FileOperateBridge.callback = FileOperationHolder.fileCallback;
        // The mode is sent as a single byte, so only its low 8 bits survive; for example, 257 is
        // sent as 1.
        byte[] browseFilebytes = ProtocolCommand.BrowseFilesOrder.encode(new byte[]{(byte) fileModes});
        try {
            // Writes with a limit of 5000; IO and timeout errors are only logged, and nothing here
            // calls the callback.
            BluetoothChannel.write(browseFilebytes, 5000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    public static void deleteFiles(JSONObject list) {

        //------deleteFilesList------需删除的文件列表
        FileOperateBridge.callback = FileOperationHolder.fileCallback;

        // The whole JSON object is sent as its string form; a null list throws
        // NullPointerException here.
        byte[] fileDele = ProtocolCommand.DeletFilesOrder.encodeStrings(list.toString());

        try {

            BluetoothChannel.write(fileDele, 5000);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    public static void init(FileOperateCallBack fileOperateCallBackS) {

        // The report object from CallbackHolder is cast to FileOperateBridge, so any other type
        // throws ClassCastException.
        FileOperationHolder.fileOperator = CallbackHolder.sharedCallback.getReport();
        ((FileOperateBridge) FileOperationHolder.fileOperator).execute();
        FileOperationHolder.fileCallback = fileOperateCallBackS;

    }
}

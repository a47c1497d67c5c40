/*
 * Keeps a file-operation callback and a PowerApi operator in static fields for other code to set
 * and read.
 */
package app.device;

import com.ralvivan.support.openapi.GigaMFileOperationApi;

public class FileOperationHolder extends CallbackHolder {
	public static GigaMFileOperationApi.FileOperateCallBack fileCallback;
	public static PowerApi fileOperator;
}

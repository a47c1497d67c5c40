package com.galnelio.oa;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.syrovia.b.m;
import com.syrovia.lpapi.IAtBitmap;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.view.b;

import java.io.InputStream;
import java.util.List;

/**
 * 标签打印示例类
 * <p>
 * 实现标签打印相关业务逻辑的Java类，主要功能有：
 * <ul>
 * <li>查询标签机的打印地址</li>
 * <li>打开关闭指定的标签机</li>
 * <li>构建标签绘图任务</li>
 * <li>打印构建的标签或图片</li>
 * <li>查询已打开标签机的状态和参数</li>
 * </ul>
 *
 */
public class MyLPAPI {
	/**
	 * Static entry points. Every createInstance overload ends in the MyLPAPI(Callback)
	 * constructor, so each call builds a new MyLPAPI with its own drawing object.
	 */
	public static class Factory {

		/**
		 * 根据蓝牙设备获取其打印地址
		 *
		 * @param btDevice 蓝牙设备
		 *
		 * @return 蓝牙设备对应的打印地址
		 */
		public static IDzPrinter.PrinterAddress getPrinterAddress(BluetoothDevice btDevice) {
			return m.c(btDevice);
		}

		/**
		 * 创建打印类的工具类
		 *
		 * @return 该类的实例
		 */
		public static MyLPAPI createInstance() {
			// A null callback is passed to the printer's init unchanged.
			return createInstance((Callback) null);
		}

		/**
		 * 创建打印类的工具类
		 *
		 * @param callback 设置打印结果或状态的回调函数
		 *
		 * @return 该类的实例
		 */
		public static MyLPAPI createInstance(Callback callback) {
			return new MyLPAPI(callback);
		}

		/**
		 * 创建JavaScript的打印类的工具类
		 *
		 * @param x5WebView 要注册JavaScript接口的WebView
		 *
		 * @return 该类的实例
		 */
		public static MyLPAPI createInstance(WebView x5WebView) {
			return createInstance(x5WebView, null);
		}

		/**
		 * 创建JavaScript的打印类的工具类
		 *
		 * @param x5WebView 要注册JavaScript接口的WebView
		 * @param callback  设置打印结果或状态的回调函数
		 *
		 * @return 该类的实例
		 */
		public static MyLPAPI createInstance(WebView x5WebView, Callback callback) {
			// Registers under the name "DzLPAPI", so page script reaches this object as
			// window.DzLPAPI on API 17 and up.
			return createInstance(x5WebView, "DzLPAPI", callback);
		}

		/**
		 * 创建JavaScript的打印类的工具类
		 *
		 * <p>
		 * API 17及以上时以指定名称注册JavaScript接口；API 11到16时不注册，只移除系统自带的JavaScript接口
		 * </p>
		 *
		 * @param x5WebView     要注册JavaScript接口的WebView
		 * @param interfaceName JavaScript接口名称
		 * @param callback      设置打印结果或状态的回调函数
		 *
		 * @return 该类的实例
		 */
		public static MyLPAPI createInstance(WebView x5WebView, String interfaceName, Callback callback) {
			// The instance is built before any WebView work. It is returned usable even when the
			// WebView is null or the setup below throws.
			MyLPAPI retValue = new MyLPAPI(callback);
			if (x5WebView == null) {
				return retValue;
			}

			// Any exception from the WebView calls is swallowed, so the caller cannot tell whether
			// the interface was registered.
			try {
				// From API 17 only methods marked @JavascriptInterface can be called from script,
				// so the object is registered only on those versions. Below API 11 nothing is done
				// at all.
				if (Build.VERSION.SDK_INT >= 17) {
					x5WebView.getSettings().setJavaScriptEnabled(true);
					x5WebView.addJavascriptInterface(retValue, interfaceName);
				}
				else if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
					// On API 11 to 16 this object is not registered, and these built-in bridges
					// are removed from the WebView. removeJavascriptInterface exists only from API
					// 11.
					x5WebView.removeJavascriptInterface("searchBoxJavaBridge_");
					x5WebView.removeJavascriptInterface("accessibility");
					x5WebView.removeJavascriptInterface("accessibilityTraversal");
				}
			} catch (Exception e) {
			}
			return retValue;
		}

	}

	/**
	 * These nested types only extend library types and add no members. Callers can reach the
	 * library constants and callbacks through MyLPAPI names.
	 */
	public static interface Callback extends IDzPrinter.IDzPrinterCallback {

	}

	public static interface PrintParamName extends IDzPrinter.PrintParamName {

	}

	public static interface PrintParamValue extends IDzPrinter.PrintParamValue {

	}

	/**
	 * 打印条码的类型
	 */
	public static class BarcodeType extends IAtBitmap.BarcodeType1D {

	}

	public static interface FontStyle extends IAtBitmap.FontStyle {

	}

	public static interface PenAlignment extends IAtBitmap.PenAlignment {

	}

	public static interface ItemAlignment extends IAtBitmap.ItemAlignment {

	}

	/**
	 * Both are set once in the constructor. mBitmap builds the pages, and commitJobWithParam hands
	 * it to mPrinter to print.
	 */
	protected final IAtBitmap mBitmap;
	protected final IDzPrinter mPrinter;

	/**
	 * 把毫米单位的值转为0.01毫米单位的值
	 *
	 * @param mm 毫米单位的浮点数
	 *
	 * @return 返回0.01毫米单位的整数
	 */
	private static int MM_2_01MM(double mm) {
		// Truncates toward zero instead of rounding, so 12.345 mm gives 1234. Java narrowing
		// saturates: values beyond about 21474836.47 mm become Integer.MAX_VALUE, and NaN becomes
		// 0. Every drawing call below takes these 0.01 mm integers.
		return (int) (mm * 100);
	}

	/**
	 * 构造函数，创建标签机打印对象
	 */
	protected MyLPAPI() {
		this(null);
	}

	/**
	 * 构造函数，创建标签机打印对象
	 *
	 * @param callback 设置打印结果或状态的回调函数
	 */
	protected MyLPAPI(Callback callback) {
		this(null, callback);
	}

	/**
	 * 构造函数，创建标签机打印类
	 *
	 * @param printer  标签机打印对象的内部接口，为null时使用默认实例
	 * @param callback 设置打印结果或状态的回调函数
	 */
	protected MyLPAPI(IDzPrinter printer, Callback callback) {
		b.a();
		// A printer passed in by the caller replaces the library's default instance.
		if (printer == null) {
			printer = IDzPrinter.Factory.getInstance();
		}
		mPrinter = printer;
		// Created from mPrinter, so it must come after the assignment above.
		mBitmap = IAtBitmap.Factory.createInstance(mPrinter);
		// Initialised with a null Context. The callback, which may be null, receives print results
		// and state changes.
		mPrinter.init((Context) null, callback);
	}

	/**
	 * 获取所有标签机的显示名称，以逗号分开
	 *
	 * @param filterName 过滤名称
	 *
	 * @return 成功返回字符串，否则返回空字符串
	 */
	@JavascriptInterface
	public String getAllPrinters(String filterName) {
		List<IDzPrinter.PrinterAddress> res = IDzPrinter.Factory.getAllPrinters(filterName);
		if (res == null || res.isEmpty()) {
			return "";
		}

		// The loop puts a comma before every name, and substring(1) drops the first one. Printers
		// "A" and "B" yield "A,B". A null or empty list returns "" before this point.
		String names = "";
		for (IDzPrinter.PrinterAddress buffer : res) {
			names += "," + buffer.shownName;
		}
		return names.substring(1);
	}

	/**
	 * Same lookup as getAllPrinters, but the address objects are returned unchanged. It is not
	 * exposed to script.
	 */
	public List<IDzPrinter.PrinterAddress> getAllPrinterAddresses(String filterName) {
		return IDzPrinter.Factory.getAllPrinters(filterName);
	}

	/**
	 * 取得第一台标签机的打印地址
	 *
	 * @return 标签机的打印地址
	 */
	public IDzPrinter.PrinterAddress getFirstPrinter() {
		return IDzPrinter.Factory.getFirstPrinter();
	}

	/**
	 * 根据名称连接指定标签机
	 * <p>
	 * 注意：函数不会等到连接成功才返回。
	 * </p>
	 *
	 * @param printerName 标签机名称，为空时连接第一台标签机
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean openPrinter(String printerName) {
		// A null or empty name connects to the first printer found. A true result does not mean
		// the printer is connected yet; use isPrinterOpened or waitPrinterState for that.
		if (TextUtils.isEmpty(printerName)) {
			return mPrinter.connect(IDzPrinter.Factory.getFirstPrinter());
		}
		else {
			return mPrinter.connect(printerName);
		}
	}

	/**
	 * 根据打印地址对象连接指定标签机
	 * <p>
	 * 注意：函数不会等到连接成功才返回。
	 * </p>
	 *
	 * @param addr 要连接打印地址对象
	 *
	 * @return 成功返回true，否则返回false
	 */
	public boolean openPrinterByAddress(IDzPrinter.PrinterAddress addr) {
		return mPrinter.connect(addr);
	}

	/**
	 * 根据蓝牙设备连接指定标签机
	 * <p>
	 * 注意：函数不会等到连接成功才返回。
	 * </p>
	 *
	 * @param btDevice 要打开标签机的蓝牙设备对象
	 *
	 * @return 成功返回true，否则返回false
	 */
	public boolean openPrinter(BluetoothDevice btDevice) {
		return mPrinter.connect(btDevice);
	}

	/**
	 * 根据名称连接指定标签机
	 * <p>
	 * 注意：函数等到连接结束才返回。
	 * </p>
	 *
	 * @param printerName 标签机名称，为空时连接第一台标签机
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean openPrinterSync(String printerName) {
		// Same rule for empty names, but this blocks until the connection attempt ends.
		if (TextUtils.isEmpty(printerName)) {
			return mPrinter.connectSync(IDzPrinter.Factory.getFirstPrinter());
		}
		else {
			return mPrinter.connectSync(printerName);
		}
	}

	/**
	 * 根据打印地址对象连接指定标签机
	 * <p>
	 * 注意：函数等到连接结束才返回。
	 * </p>
	 *
	 * @param addr 要连接打印地址对象
	 *
	 * @return 成功返回true，否则返回false
	 */
	public boolean openPrinterByAddressSync(IDzPrinter.PrinterAddress addr) {
		return mPrinter.connectSync(addr);
	}

	/**
	 * 获取当前连接标签机的设备名称
	 *
	 * @return 返回当前连接标签机的设备名称，没有时返回空字符串
	 */
	@JavascriptInterface
	public String getPrinterName() {
		IDzPrinter.PrinterInfo printerInfo = mPrinter.getPrinterInfo();
		// When there is no printer info this gives "" rather than null.
		return printerInfo == null ? "" : printerInfo.deviceName;
	}

	/**
	 * 获取当前连接标签机的设备参数信息
	 *
	 * @return 当前连接标签机的设备参数信息
	 */
	public IDzPrinter.PrinterInfo getPrinterInfo() {
		return mPrinter.getPrinterInfo();
	}

	/**
	 * 获取当前连接标签机的标签机状态
	 *
	 * @return 当前连接标签机的标签机状态对象
	 */
	public IDzPrinter.PrinterState getPrinterState() {
		return mPrinter.getPrinterState();
	}

	/**
	 * 判断当前标签机对象是否已经打开
	 *
	 * @return 已经打开返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean isPrinterOpened() {
		// Any state other than Disconnected and Connecting counts as opened, including every state
		// not listed here.
		switch (mPrinter.getPrinterState()) {
			case Disconnected:
			case Connecting:
				return false;
			default:
				return true;
		}
	}

	/**
	 * 取消当前标签机的打印
	 */
	@JavascriptInterface
	public void cancel() {
		mPrinter.cancel();
	}

	/**
	 * 断开当前连接并关闭标签机对象
	 */
	@JavascriptInterface
	public void closePrinter() {
		mPrinter.disconnect();
	}

	/**
	 * 重连当前（上一次连接）标签机对象
	 */
	@JavascriptInterface
	public boolean reopenPrinter() {
		return mPrinter.reconnect();
	}

	/**
	 * 重连当前（上一次连接）标签机对象
	 */
	@JavascriptInterface
	public boolean reopenPrinterSync() {
		return mPrinter.reconnectSync();
	}

	/**
	 * 通知标签机对象退出
	 */
	@JavascriptInterface
	public void quit() {
		mPrinter.quit();
	}

	/**
	 * 直接打印用户预先准备的图片
	 *
	 * @param bitmap 准备打印的标签图片
	 * @param params 打印参数
	 *
	 * @return 成功返回true，否则返回false
	 */
	public boolean printBitmap(Bitmap bitmap, Bundle params) {
		// Prints directly and bypasses the job-building calls, so mBitmap is neither used nor
		// changed.
		return mPrinter.print(bitmap, params);
	}

	/**
	 * 直接打印用户预先准备的标签绘图对象
	 *
	 * @param atBitmap 准备打印的标签绘图对象
	 * @param params   打印参数
	 *
	 * @return 成功返回true，否则返回false
	 */
	public boolean printATBitmap(IAtBitmap atBitmap, Bundle params) {
		return mPrinter.print(atBitmap, params);
	}

	/**
	 * 等待某一标签机状态
	 *
	 * @param state        要等待的标签机状态
	 * @param timeInterval 超时时间
	 *
	 * @return 等到指定状态返回true，否则返回false
	 */
	public boolean waitPrinterState(IDzPrinter.PrinterState state, int timeInterval) {
		return mPrinter.waitPrinterState(state, timeInterval);
	}

	/**
	 * 开始构建标签绘图任务
	 *
	 * @param mmWidth     标签的宽度，单位毫米
	 * @param mmHeight    标签的高度，单位毫米
	 * @param orientation 标签的方向
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean startJob(double mmWidth, double mmHeight, int orientation) {
		// 绘制项目的方向和对齐方式都恢复为0
		mBitmap.setItemOrientation(0);
		mBitmap.setItemHorizontalAlignment(0);
		mBitmap.setItemVerticalAlignment(0);
		mBitmap.setItemPenAlignment(0);
		// Sizes go in as 0.01 mm, so a 40 x 30 mm label becomes 4000 x 3000. The library returns 0
		// on success, and any other code maps to false. Item settings are reset first, so values
		// set before startJob do not apply to this job; set them after it.
		return mBitmap.startJob(MM_2_01MM(mmWidth), MM_2_01MM(mmHeight), 0, orientation, 1, null) == 0;
	}

	/**
	 * 中止标签绘图任务
	 */
	@JavascriptInterface
	public void abortJob() {
		mBitmap.abortJob();
	}

	/**
	 * 提交构建的标签绘图任务
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean commitJob() {
		return commitJobWithParam(null);
	}

	/**
	 * 结束并打印当前标签绘图任务
	 *
	 * @param params 打印参数
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean commitJobWithParam(Bundle params) {
		// The job is ended here before mBitmap goes to the printer, so no separate endJob call is
		// needed. commitJob passes null params.
		mBitmap.endJob();
		return mPrinter.print(mBitmap, params);
	}

	/**
	 * 开始构建该标签的绘图
	 *
	 * @return 成功返回true，否则返回false
	 */
	@JavascriptInterface
	public boolean startPage() {
		// Follows the same convention as every drawing call below: 0 means success.
		return mBitmap.startPage() == 0;
	}

	/**
	 * 结束构建该标签的绘图
	 */
	@JavascriptInterface
	public void endPage() {
		mBitmap.endPage();
	}

	/**
	 * 结束标签绘图任务
	 */
	@JavascriptInterface
	public void endJob() {
		mBitmap.endJob();
	}

	/**
	 * 获取标签绘图任务构建的标签图片
	 *
	 * @return 标签图片列表
	 */
	public List<Bitmap> getJobPages() {
		return mBitmap.a();
	}

	/**
	 * 设置绘制项目的参数
	 *
	 * @param name  参数名
	 * @param value 参数值
	 */
	@JavascriptInterface
	public void setDrawParam(String name, Object value) {
		mBitmap.setDrawParam(name, value);
	}

	/**
	 * 获取绘制项目的笔旋转基础角度
	 *
	 * @return 返回笔旋转基础角度的枚举值
	 */
	@JavascriptInterface
	public int getItemOrientation() {
		return mBitmap.getItemOrientation();
	}

	/**
	 * 设置绘制项目的笔旋转基础角度
	 *
	 * @param orientation 笔旋转基础角度的枚举值
	 */
	@JavascriptInterface
	public void setItemOrientation(int orientation) {
		mBitmap.setItemOrientation(orientation);
	}

	/**
	 * 获取绘制项目的水平位置对齐方式
	 *
	 * @return 返回水平位置对齐方式的枚举值
	 */
	@JavascriptInterface
	public int getItemHorizontalAlignment() {
		return mBitmap.getItemHorizontalAlignment();
	}

	/**
	 * 设置绘制项目的水平位置对齐方式
	 *
	 * @param halign 水平位置对齐方式的枚举值
	 */
	@JavascriptInterface
	public void setItemHorizontalAlignment(int halign) {
		mBitmap.setItemHorizontalAlignment(halign);
	}

	/**
	 * 获取绘制项目的垂直位置对齐方式
	 *
	 * @return 返回垂直位置对齐方式的枚举值
	 */
	@JavascriptInterface
	public int getItemVerticalAlignment() {
		return mBitmap.getItemVerticalAlignment();
	}

	/**
	 * 设置绘制项目的垂直位置对齐方式
	 *
	 * @param valign 垂直位置对齐方式的枚举值
	 */
	@JavascriptInterface
	public void setItemVerticalAlignment(int valign) {
		mBitmap.setItemVerticalAlignment(valign);
	}

	/**
	 * 获取绘制项目的笔对齐方式
	 *
	 * @return 返回笔对齐方式的枚举值
	 */
	@JavascriptInterface
	public int getItemPenAlignment() {
		return mBitmap.getItemPenAlignment();
	}

	/**
	 * 设置绘制项目的笔对齐方式
	 *
	 * @param penAlignment 笔对齐方式的枚举值
	 */
	@JavascriptInterface
	public void setItemPenAlignment(int penAlignment) {
		mBitmap.setItemPenAlignment(penAlignment);
	}

	/**
	 * 设置绘制项目的背景颜色
	 *
	 * @param bkColor 背景颜色的ARGB值
	 */
	@JavascriptInterface
	public void setBackground(int bkColor) {
		mBitmap.setBackground(bkColor);
	}

	/**
	 * 绘制文字项目，使用默认的字体风格和旋转角度
	 *
	 * @param text     要绘制的文字
	 * @param xMm      文字所在区域的X坐标，单位毫米
	 * @param yMm      文字所在区域的Y坐标，单位毫米
	 * @param widthMm  文字所在区域的宽度，单位毫米
	 * @param heightMm 文字所在区域的高度，单位毫米
	 * @param fontPt   文字的字体大小
	 */
	@JavascriptInterface
	public boolean drawText(String text, double xMm, double yMm, double widthMm, double heightMm, double fontPt) {
		// Uses style 0 and angle 0.
		return drawTextRegular(text, xMm, yMm, widthMm, heightMm, fontPt, 0, 0.0f);
	}

	/**
	 * 绘制文字项目
	 *
	 * @param text     要绘制的文字
	 * @param xMm      文字所在区域的X坐标
	 * @param yMm      文字所在区域的Y坐标
	 * @param widthMm  文字所在区域的宽度
	 * @param heightMm 文字所在区域的高度
	 * @param fontPt   文字的字体大小
	 * @param style    文字的字体风格
	 * @param angle    文字旋转角度
	 */
	@JavascriptInterface
	public boolean drawTextRegular(String text, double xMm, double yMm, double widthMm, double heightMm, double fontPt,
		int style, float angle) {
		// Font size is converted with MM_2_01MM like the lengths, so fontPt 10 becomes 1000.
		return mBitmap.drawText(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(fontPt), style, angle) == 0;
	}

	@JavascriptInterface
	public boolean drawTextWithIndent(String text, double xMm, double yMm, double widthMm, double heightMm, double fontPt,
		int style, float angle) {
		return mBitmap.drawText(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(fontPt), style, angle, true, true) == 0;
	}

	/**
	 * 绘制可缩放的文字项目
	 *
	 * @param text               要绘制的文字
	 * @param xMm                文字所在区域的X坐标
	 * @param yMm                文字所在区域的Y坐标
	 * @param fixedWidthMm       文字所在区域的宽度
	 * @param fixedHeightMm      文字所在区域的高度
	 * @param fontPt             文字的字体大小
	 * @param paragraphAlignment 文字的字体风格
	 * @param angle              文字旋转角度
	 * @param scale              是否缩放文字
	 */
	@JavascriptInterface
	public boolean drawTextWithScale(String text, double xMm, double yMm, double fixedWidthMm, double fixedHeightMm, double fontPt,
		int paragraphAlignment, float angle, boolean scale) {
		// scale is passed through, and the last flag is false. drawTextWithIndent passes true for
		// both flags.
		return mBitmap.drawText(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(fixedWidthMm), MM_2_01MM(fixedHeightMm), MM_2_01MM(fontPt),
			paragraphAlignment, angle, scale, false) == 0;
	}

	/**
	 * 绘制富文本项目
	 *
	 * @param text          要绘制的富文本
	 * @param xMm           文字所在区域的X坐标
	 * @param yMm           文字所在区域的Y坐标
	 * @param fixedWidthMm  文字所在区域的宽度
	 * @param fixedHeightMm 文字所在区域的高度
	 */
	@JavascriptInterface
	public boolean drawRichText(String text, double xMm, double yMm, double fixedWidthMm, double fixedHeightMm,
		double toleranceMm, int rotate) {
		// toleranceMm is converted like the lengths. rotate is passed through unconverted.
		return mBitmap.drawRichText(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(fixedWidthMm),
			MM_2_01MM(fixedHeightMm), MM_2_01MM(toleranceMm), rotate) == 0;
	}

	/**
	 * 绘制一维条码
	 *
	 * @param text         要绘制的条码内容
	 * @param barcodeType  条码的类型
	 * @param xMm          条码的X坐标
	 * @param yMm          条码的Y坐标
	 * @param widthMm      条码的宽度，单位毫米
	 * @param heightMm     条码的高度，单位毫米
	 * @param textHeightMm 条码文字的高度，单位毫米
	 */
	@JavascriptInterface
	public boolean draw1DBarcode(String text, int barcodeType, double xMm, double yMm, double widthMm, double heightMm,
		double textHeightMm) {

		return mBitmap.draw1DBarcode(text, barcodeType, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm),
			MM_2_01MM(heightMm), MM_2_01MM(textHeightMm)) == 0;
	}

	/**
	 * 绘制QR二维码
	 *
	 * @param text   要绘制的条码内容
	 * @param xMm    条码的X坐标
	 * @param yMm    条码的Y坐标
	 * @param sizeMm 条码的宽度和高度，单位毫米
	 */
	@JavascriptInterface
	public boolean draw2DQRCode(String text, double xMm, double yMm, double sizeMm) {
		// sizeMm is used for both width and height, so the code is always square.
		return mBitmap.draw2DQRCode(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(sizeMm), MM_2_01MM(sizeMm)) == 0;
	}

	/**
	 * 绘制PDF417二维条码
	 *
	 * @param text     要绘制的条码内容
	 * @param xMm      条码的X坐标
	 * @param yMm      条码的Y坐标
	 * @param widthMm  条码的宽度，单位毫米
	 * @param heightMm 条码的高度，单位毫米
	 */
	@JavascriptInterface
	public boolean draw2DPdf417(String text, double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.draw2DPdf417(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 绘制矩形或方形项目
	 *
	 * @param xMm         项目的X坐标
	 * @param yMm         项目的Y坐标
	 * @param widthMm     项目的宽度，单位毫米，等于高度时就是方形
	 * @param heightMm    项目的高度，单位毫米
	 * @param penWidthMm  项目的画笔宽度，单位毫米
	 */
	@JavascriptInterface
	public boolean drawRectangle(double xMm, double yMm, double widthMm, double heightMm, double penWidthMm) {
		return mBitmap.drawRectangle(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(penWidthMm)) == 0;
	}

	/**
	 * 绘制实心矩形或方形项目
	 *
	 * @param xMm         项目的X坐标
	 * @param yMm         项目的Y坐标
	 * @param widthMm     项目的宽度，单位毫米，等于高度时就是方形
	 * @param heightMm    项目的高度，单位毫米
	 */
	@JavascriptInterface
	public boolean fillRectangle(double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.drawFillRectangle(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 绘制圆角矩形或方形项目
	 *
	 * @param xMm           项目的X坐标
	 * @param yMm           项目的Y坐标
	 * @param widthMm       项目的宽度，单位毫米
	 * @param heightMm      项目的高度，单位毫米
	 * @param xRadiusMm     圆角矩形椭圆X轴半径
	 * @param yRadiusMm     圆角矩形椭圆Y轴半径
	 * @param penWidthMm    项目的画笔宽度，单位毫米
	 */
	@JavascriptInterface
	public boolean drawRoundRectangle(double xMm, double yMm, double widthMm, double heightMm, double xRadiusMm,
		double yRadiusMm, double penWidthMm) {
		return mBitmap.drawRoundRectangle(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(xRadiusMm), MM_2_01MM(yRadiusMm), MM_2_01MM(penWidthMm)) == 0;
	}

	/**
	 * 绘制实心圆角矩形或方形项目
	 *
	 * @param xMm         项目的X坐标
	 * @param yMm         项目的Y坐标
	 * @param widthMm     项目的宽度，单位毫米
	 * @param heightMm    项目的高度，单位毫米
	 * @param xRadiusMm   圆角矩形椭圆X轴半径
	 * @param yRadiusMm   圆角矩形椭圆Y轴半径
	 */
	@JavascriptInterface
	public boolean fillRoundRectangle(double xMm, double yMm, double widthMm, double heightMm, double xRadiusMm,
		double yRadiusMm) {
		return mBitmap.drawFillRoundRectangle(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(xRadiusMm), MM_2_01MM(yRadiusMm)) == 0;
	}

	/**
	 * 绘制椭圆形项目
	 *
	 * @param xMm         项目最小边界框的X坐标
	 * @param yMm         项目最小边界框的Y坐标
	 * @param widthMm     项目最小边界框的宽度
	 * @param heightMm    项目最小边界框的高度
	 * @param penWidthMm  项目的画笔宽度，单位毫米
	 */
	@JavascriptInterface
	public boolean drawEllipse(double xMm, double yMm, double widthMm, double heightMm, double penWidthMm) {
		return mBitmap.drawEllipse(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			MM_2_01MM(penWidthMm)) == 0;
	}

	/**
	 * 绘制实心椭圆形项目
	 *
	 * @param xMm       项目最小边界框的X坐标
	 * @param yMm       项目最小边界框的Y坐标
	 * @param widthMm   项目最小边界框的宽度
	 * @param heightMm  项目最小边界框的高度
	 */
	@JavascriptInterface
	public boolean fillEllipse(double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.drawFillEllipse(MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 绘制正圆形项目
	 *
	 * @param xMm        圆心X坐标
	 * @param yMm        圆心Y坐标
	 * @param radiusMm   正圆半径
	 * @param penWidthMm 项目的画笔宽度，单位毫米
	 */
	@JavascriptInterface
	public boolean drawCircle(double xMm, double yMm, double radiusMm, double penWidthMm) {
		// Centre and radius become a bounding box. Centre (10, 10) with radius 3 gives a box at
		// (7, 7) with a 6 mm side, which is 700, 700, 600 in 0.01 mm.
		return mBitmap.drawEllipse(MM_2_01MM(xMm - radiusMm), MM_2_01MM(yMm - radiusMm), MM_2_01MM(radiusMm * 2),
			MM_2_01MM(penWidthMm)) == 0;
	}

	/**
	 * 绘制实心正圆形项目
	 *
	 * @param xMm      圆心X坐标
	 * @param yMm      圆心Y坐标
	 * @param radiusMm 正圆半径
	 */
	@JavascriptInterface
	public boolean fillCircle(double xMm, double yMm, double radiusMm) {
		// Same centre-to-box conversion as drawCircle, without a pen width.
		return mBitmap.drawFillEllipse(MM_2_01MM(xMm - radiusMm), MM_2_01MM(yMm - radiusMm),
			MM_2_01MM(radiusMm * 2)) == 0;
	}

	/**
	 * 绘制直线项目
	 *
	 * @param startXMm    直线起点X坐标
	 * @param startYMm    直线起点Y坐标
	 * @param stopXMm     直线终点X坐标
	 * @param stopYMm     直线终点Y坐标
	 * @param penWidthMm  直线画笔宽度
	 */
	@JavascriptInterface
	public boolean drawLine(double startXMm, double startYMm, double stopXMm, double stopYMm, double penWidthMm) {
		return mBitmap.drawLine(MM_2_01MM(startXMm), MM_2_01MM(startYMm), MM_2_01MM(stopXMm), MM_2_01MM(stopYMm),
			MM_2_01MM(penWidthMm)) == 0;
	}

	/**
	 * 绘制虚线直线项目
	 *
	 * @param startXMm    直线起点X坐标
	 * @param startYMm    直线起点Y坐标
	 * @param stopXMm     直线终点X坐标
	 * @param stopYMm     直线终点Y坐标
	 * @param penWidthMm  直线画笔宽度
	 * @param dashLinesMm 虚线各段长度值数组，为null时返回false
	 */
	@JavascriptInterface
	public boolean drawDashLine(double startXMm, double startYMm, double stopXMm, double stopYMm, double penWidthMm,
		double[] dashLinesMm, int phaseShift) {
		// A null array returns false before anything is drawn. An empty array becomes an empty int
		// array and is passed on.
		if (dashLinesMm == null) {
			return false;
		}
		// Each segment is converted on its own, so truncation applies per segment: 1.5 mm and 0.5
		// mm give 150 and 50.
		int[] dashLines = new int[dashLinesMm.length];
		for (int i = 0; i < dashLines.length; i++) {
			dashLines[i] = MM_2_01MM(dashLinesMm[i]);
		}
		return mBitmap.drawDashLine(MM_2_01MM(startXMm), MM_2_01MM(startYMm), MM_2_01MM(stopXMm), MM_2_01MM(stopYMm),
			MM_2_01MM(penWidthMm), dashLines, phaseShift) == 0;
	}

	/**
	 * 绘制虚线直线项目
	 *
	 * @param startXMm   直线起点X坐标
	 * @param startYMm   直线起点Y坐标
	 * @param stopXMm    直线终点X坐标
	 * @param stopYMm    直线终点Y坐标
	 * @param penWidthMm 直线画笔宽度
	 * @param dotLenMm   虚线第1段的长度
	 * @param blankLenMm 虚线第2段的长度
	 */
	@JavascriptInterface
	public boolean drawDashLine2(double startXMm, double startYMm, double stopXMm, double stopYMm, double penWidthMm,
		double dotLenMm, double blankLenMm) {
		return mBitmap.drawDashLine(MM_2_01MM(startXMm), MM_2_01MM(startYMm), MM_2_01MM(stopXMm), MM_2_01MM(stopYMm),
			MM_2_01MM(penWidthMm), MM_2_01MM(dotLenMm), MM_2_01MM(blankLenMm)) == 0;
	}

	/**
	 * 绘制虚线直线项目
	 *
	 * @param startXMm     直线起点X坐标
	 * @param startYMm     直线起点Y坐标
	 * @param stopXMm      直线终点X坐标
	 * @param stopYMm      直线终点Y坐标
	 * @param penWidthMm   直线画笔宽度
	 * @param dotLenMm     虚线0的长度
	 * @param blankLenMm   虚线1的长度
	 * @param dot1LenMm    虚线2的长度
	 * @param blank1LenMm  虚线3的长度
	 */
	@JavascriptInterface
	public boolean drawDashLine4(double startXMm, double startYMm, double stopXMm, double stopYMm, double penWidthMm,
		double dotLenMm, double blankLenMm, double dot1LenMm, double blank1LenMm) {
		return mBitmap.drawDashLine(MM_2_01MM(startXMm), MM_2_01MM(startYMm), MM_2_01MM(stopXMm), MM_2_01MM(stopYMm),
			MM_2_01MM(penWidthMm), MM_2_01MM(dotLenMm), MM_2_01MM(blankLenMm), MM_2_01MM(dot1LenMm),
			MM_2_01MM(blank1LenMm)) == 0;
	}

	/**
	 * 绘制图片项目
	 *
	 * @param pictureFile 要打印的图片名称
	 * @param xMm         图片的X坐标
	 * @param yMm         图片的Y坐标
	 * @param widthMm     图片的宽度
	 * @param heightMm    图片的高度
	 * @param threshold   图片二值化处理的阈值
	 */
	@JavascriptInterface
	public boolean drawImageWithThreshold(String pictureFile, double xMm, double yMm, double widthMm, double heightMm,
		int threshold) {
		// threshold is not a length, so it is passed unconverted.
		return mBitmap.drawImage(pictureFile, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			threshold) == 0;
	}

	/**
	 * 绘制图片项目
	 *
	 * @param pictureFile 要打印的图片名称
	 * @param xMm         图片的X坐标
	 * @param yMm         图片的Y坐标
	 * @param widthMm     图片的宽度
	 * @param heightMm    图片的高度
	 */
	@JavascriptInterface
	public boolean drawImage(String pictureFile, double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.drawImage(pictureFile, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm),
			MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 按实际大小绘制图片
	 *
	 * @param pictureFile 图片文件名
	 * @param xMm         打印的X坐标
	 * @param yMm         打印的Y坐标
	 */
	@JavascriptInterface
	public boolean drawImageWithActualSize(String pictureFile, double xMm, double yMm) {
		// Only the position is converted; the printed size comes from the image itself.
		return mBitmap.drawImage(pictureFile, MM_2_01MM(xMm), MM_2_01MM(yMm)) == 0;
	}

	/**
	 * 绘制图片项目
	 *
	 * @param bmpObject 要打印的图片对象
	 * @param xMm       图片的X坐标
	 * @param yMm       图片的Y坐标
	 * @param widthMm   图片的宽度
	 * @param heightMm  图片的高度
	 * @param threshold 图片二值化处理的阈值
	 */
	public boolean drawBitmapWithThreshold(Bitmap bmpObject, double xMm, double yMm, double widthMm, double heightMm,
		int threshold) {
		return mBitmap.drawBitmap(bmpObject, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			threshold) == 0;
	}

	/**
	 * 绘制图片项目
	 *
	 * @param bmpObject 要打印的图片对象
	 * @param xMm       图片的X坐标
	 * @param yMm       图片的Y坐标
	 * @param widthMm   图片的宽度
	 * @param heightMm  图片的高度
	 */
	public boolean drawBitmap(Bitmap bmpObject, double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.drawBitmap(bmpObject, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm),
			MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 按实际大小绘制图片
	 *
	 * @param bmpObject 要打印的图片对象
	 * @param xMm       打印的X坐标
	 * @param yMm       打印的Y坐标
	 */
	public boolean drawBitmapWithActualSize(Bitmap bmpObject, double xMm, double yMm) {
		return mBitmap.drawBitmap(bmpObject, MM_2_01MM(xMm), MM_2_01MM(yMm)) == 0;
	}

	/**
	 * 绘制图片流项目
	 *
	 * @param iptStream 要打印的图片流
	 * @param xMm       图片的X坐标
	 * @param yMm       图片的Y坐标
	 * @param widthMm   图片的宽度
	 * @param heightMm  图片的高度
	 * @param threshold 图片二值化处理的阈值
	 */
	@JavascriptInterface
	public boolean drawBitmapStreamWithThreshold(InputStream iptStream, double xMm, double yMm, double widthMm,
		double heightMm, int threshold) {
		return mBitmap.drawBitmap(iptStream, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm), MM_2_01MM(heightMm),
			threshold) == 0;
	}

	/**
	 * 绘制图片流项目
	 *
	 * @param iptStream 要打印的图片流
	 * @param xMm       图片的X坐标
	 * @param yMm       图片的Y坐标
	 * @param widthMm   图片的宽度
	 * @param heightMm  图片的高度
	 */
	@JavascriptInterface
	public boolean drawBitmapStream(InputStream iptStream, double xMm, double yMm, double widthMm, double heightMm) {
		return mBitmap.drawBitmap(iptStream, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm),
			MM_2_01MM(heightMm)) == 0;
	}

	/**
	 * 按实际大小绘制图片流
	 *
	 * @param iptStream 图片数据流
	 * @param xMm       打印的X坐标
	 * @param yMm       打印的Y坐标
	 */
	@JavascriptInterface
	public boolean drawBitmapStreamWithActualSize(InputStream iptStream, double xMm, double yMm) {
		return mBitmap.drawBitmap(iptStream, MM_2_01MM(xMm), MM_2_01MM(yMm)) == 0;
	}

	/**
	 * 测量文字的字体高度
	 *
	 * @param text    要绘制的文字
	 * @param widthMm 文字所在区域的宽度，单位毫米
	 * @param angle   笔旋转角度
	 *
	 * @return 字体高度，单位毫米
	 */
	@JavascriptInterface
	public double measureFontHeight(String text, double xMm, double yMm, double widthMm, double heightMm, double fontPt,
		float angle) {
		// All inputs, fontPt included, are converted to 0.01 mm first. The library's result is in
		// 0.01 mm, and dividing by 100.0 gives millimetres, so 350 becomes 3.5.
		return mBitmap.measureFontHeight(text, MM_2_01MM(xMm), MM_2_01MM(yMm), MM_2_01MM(widthMm),
			MM_2_01MM(heightMm), MM_2_01MM(fontPt), angle) / 100.0;
	}
}

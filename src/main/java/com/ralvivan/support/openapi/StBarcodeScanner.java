/*
 * Singleton wrapper over the barcode scanner held by BarcodeScannerHolder2. All device calls go
 * through scannerModelDefault(), which resolves the ScannerModelDefault implementation once and
 * caches it. init() installs a proxy listener that delivers each barcode to a one-shot listener,
 * when scan or pureScan has set one, and otherwise to the persistent listener. pureScan needs the
 * scanner already initialised, while scan initialises it and uninitialises it itself. Both wait up
 * to three seconds for a barcode, trim one trailing line ending and stop the scan in finally.
 */
package com.ralvivan.support.openapi;

import app.common.log.LogUtils2;
import app.device.BarcodeScanner;
import app.device.BarcodeScannerHolder2;
import app.device.CommandRunner;
import app.device.GatherReporter;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 扫码模块
 */
public final class StBarcodeScanner {
	private static String TAG = StBarcodeScanner.class.getSimpleName();
	private static StBarcodeScanner mSingleton = null;
	private ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListener = null;
	private ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
	/**
	 * The one-shot listener takes precedence and consumes the barcode, so the persistent listener
	 * does not see it. Each field is copied into the local l before its null check, so a
	 * concurrent reset to null between the check and the call cannot cause a NullPointerException.
	 */
	private final ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerProxy =  new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
		@Override
		public void onNewBarcodeScanned(ScannerModelDefault.BsmUnknownBarcode barcode) {
			if (LogUtils2.enabled)
				LogUtils2.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:" + barcode);
			ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener l = null;
			l = BsmUnknownOnNewBarcodeScannedListenerScanOnce;
			if (l != null) {
				if (LogUtils2.enabled)
					LogUtils2.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:ScanOnce" + barcode);
				l.onNewBarcodeScanned(barcode);
				return;
			}
			l = BsmUnknownOnNewBarcodeScannedListener;
			if (l != null) {
				if (LogUtils2.enabled)
					LogUtils2.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:Lisener" + barcode);
				l.onNewBarcodeScanned(barcode);
			}

		}
	};
	private Object moduleApi;
	private final BarcodeScannerHolder2 mBase;

	/**
	 * On first use, only ScannerModelDefault.class is accepted, and only a scanner reporting the
	 * ScannerModelDefault model is supported; any other type or model throws
	 * IllegalArgumentException, and so does null. The built wrapper is cached both on the holder
	 * and in moduleApi. Later calls skip detection and only check that the cached object is an
	 * instance of the requested type.
	 */
	@SuppressWarnings("unchecked")
	public final  <BarcodeScannerModelX> BarcodeScannerModelX getBarcodeScannerInterfaceAs(Class<BarcodeScannerModelX> bsmInterface) {
		if (bsmInterface == null)
			throw new IllegalArgumentException();
		if (moduleApi == null) {
			if (mBase.unusedLock == null) {
				BarcodeScannerModelX mA;

				if (!bsmInterface.equals(ScannerModelDefault.class)) {
					if (LogUtils2.enabled)
						LogUtils2.logInfo("StScannerBase", "getBarcodeScannerInterfaceAs:" + bsmInterface.getName());
					throw new IllegalArgumentException("current");
				}

				BarcodeScanner scanner;
				// The holder's current scanner is read under the lock on mBase.scanner, the same
				// lock getBarcodeScannerModel takes.
				synchronized (mBase.scanner) {
					scanner = mBase.scanner.scanner;
				}
				switch (scanner.getModel()) {
					case ScannerModelDefault:
						mA = bsmInterface.cast(mBase.new BarcodeScannerModel(mBase.scanner));
						break;
					default:
						throw new IllegalArgumentException();
				}

				mBase.unusedLock = mA;
			} else {
				if (!bsmInterface.isInstance(mBase.unusedLock))
					throw new IllegalArgumentException();
			}
			moduleApi = mBase.unusedLock;
			return (BarcodeScannerModelX) moduleApi;
		} else {
			if (!bsmInterface.isInstance(moduleApi))
				throw new IllegalArgumentException();
			return bsmInterface.cast(moduleApi);
		}
	}

	public BarcodeScannerModel getBarcodeScannerModel() {
		BarcodeScanner scanner;
		synchronized (mBase.scanner) {
			scanner = mBase.scanner.scanner;
		}
		return scanner.getModel();
	}

	/**
	 * 纯扫描，调用处必须确保扫描模块已初始化
	 *
	 * @return 条码内容String
	 */
	public synchronized String pureScan() throws InterruptedException, IllegalStateException {
		// The one-shot listener set below only receives barcodes if the proxy was installed, which
		// init() does.
		if (!scannerModelDefault().isInited()) {
			throw new IllegalStateException("this method must be called when the device is inited");
		}
		final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

		// One-shot listener: the first barcode wins, later callbacks return early, and it clears
		// itself before delivering, so it cannot clear the next scan's listener.
		BsmUnknownOnNewBarcodeScannedListenerScanOnce = new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
			@Override
			public void onNewBarcodeScanned(ScannerModelDefault.BsmUnknownBarcode barcode) {
				if (LogUtils2.enabled)
					LogUtils2.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce " + barcode);
				if (result.get() != null)
					return;
				BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
				synchronized (result) {
					result.set(barcode.getBarcodeBytes());
					result.notifyAll();
				}
			}

		};
		scannerModelDefault().trigScan();
		try {
			byte[] out;
			// The check and the wait happen under the same lock the listener uses to set and
			// notify, so a barcode delivered right after trigScan is not missed. There is a single
			// wait of at most 3000 ms, so a timeout leaves out null.
			synchronized (result) {
				out = result.get();
				if (out == null) {
					result.wait(3 * 1000);
					out = result.get();
				}

			}
			if (LogUtils2.enabled)
				LogUtils2.logVerbose(TAG, "scan out " + CommandRunner.toHexString(out));
			// pure turns null or empty bytes into null, and a null result is returned without
			// calling reportBarcodeScan.
			String ret = pure(out);
			if (ret != null) {
				GatherReporter.getInstance().reportBarcodeScan();
			}
			if (LogUtils2.enabled)
				LogUtils2.logVerbose(TAG, "scan :ret: " + ret);
			return ret;

		} catch (InterruptedException e) {
			// A new InterruptedException is thrown, and the finally block below still clears the
			// listener and stops the scan.
			throw new InterruptedException();
		} finally {
			// Clearing the one-shot listener sends a barcode that arrives after a timeout to the
			// persistent listener rather than to this finished call.
			BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
			stopScan();
		}
	}

	/**
	 * 扫描，阻塞，自行初始化并在结束后反初始化
	 *
	 * @return 条码内容String
	 */
	public synchronized String scan() throws InterruptedException, IllegalStateException {
		// This precondition is the opposite of pureScan's: the scanner must not be initialised
		// yet, because this method initialises it and uninitialises it itself.
		if (scannerModelDefault().isInited()) {
			throw new IllegalStateException("this method must be called when the device is not inited");
		}
		if (!init())
			return null;// 初始化失败，一般不应该出现
		final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

		BsmUnknownOnNewBarcodeScannedListenerScanOnce = new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
			@Override
			public void onNewBarcodeScanned(ScannerModelDefault.BsmUnknownBarcode barcode) {
				if (LogUtils2.enabled)
					LogUtils2.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce " + barcode);
				if (result.get() != null)
					return;
				BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
				synchronized (result) {
					result.set(barcode.getBarcodeBytes());
					result.notifyAll();
				}
			}

		};
		scannerModelDefault().trigScan();
		try {
			byte[] out;
			synchronized (result) {
				out = result.get();
				if (out == null) {
					result.wait(3 * 1000);
					out = result.get();
				}

			}
			if (LogUtils2.enabled)
				LogUtils2.logVerbose(TAG, "scan out " + CommandRunner.toHexString(out));
			String ret = pure(out);
			if (ret != null) {
				GatherReporter.getInstance().reportBarcodeScan();
			}

			if (LogUtils2.enabled)
				LogUtils2.logVerbose(TAG, "scan :ret: " + ret);
			return ret;

		} catch (InterruptedException e) {
			throw new InterruptedException();
		} finally {
			BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
			stopScan();
			// uninit runs on every exit after a successful init, including a timeout or an
			// interruption, which returns the scanner to the uninitialised state that scan
			// requires.
			uninit();
		}
	}

	private StBarcodeScanner(BarcodeScannerModel generalInternal) {
		mBase = BarcodeScannerHolder2.getInstance(generalInternal);
	}

	/**
	 * Returns null when ApiInfo.mayUhfExits() is false. The first successful call of either
	 * getInstance fixes the singleton; this overload creates it with a null model.
	 */
	public synchronized static StBarcodeScanner getInstance() {
		if (!ApiInfo.mayUhfExits())
			return null;
		if (mSingleton == null) {
			mSingleton = new StBarcodeScanner(null);
		}
		return mSingleton;
	}

	public synchronized static StBarcodeScanner getInstance(BarcodeScannerModel bsm) {
		if (!ApiInfo.mayUhfExits())
			return null;
		if (bsm == null)
			throw new IllegalArgumentException("parameter is null");
		if (mSingleton == null) {
			mSingleton = new StBarcodeScanner(bsm);
		}
		// The requested model must be the same enum constant the scanner reports, otherwise
		// IllegalArgumentException is thrown, even though the singleton already exists.
		if (bsm != mSingleton.getBarcodeScannerModel()) {
			throw new IllegalArgumentException();
		}

		return mSingleton;
	}

	/**
	 * Decodes with the platform default charset and removes only one trailing line ending. For
	 * example, "ABC\r\n" gives "ABC" and "ABC\n\n" gives "ABC\n".
	 */
	private static String pure(byte[] code) {
		String ret;

		if (code == null)
			return null;
		if (code.length == 0)
			return null;

		ret = new String(code);
		if (ret.endsWith("\r\n")) {
			return ret.substring(0, ret.lastIndexOf("\r\n"));
		}
		if (ret.endsWith("\r")) {
			return ret.substring(0, ret.lastIndexOf("\r"));
		}
		if (ret.endsWith("\n")) {
			return ret.substring(0, ret.lastIndexOf("\n"));
		}
		return ret;
	}

	private ScannerModelDefault scannerModelDefault() {
		return getBarcodeScannerInterfaceAs(ScannerModelDefault.class);
	}

	/**
	 * The persistent listener is reset here, so setOnBarcodeScannedLisener must be called after
	 * init. The proxy is installed before the device init() call.
	 */
	public synchronized boolean init() throws InterruptedException {

		BsmUnknownOnNewBarcodeScannedListener = null;

		scannerModelDefault().setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListenerProxy);
		return scannerModelDefault().init();
	}

	public synchronized boolean isInited() {
		return scannerModelDefault().isInited();
	}

	public synchronized void setOnBarcodeScannedLisener(ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener listener) {
		this.BsmUnknownOnNewBarcodeScannedListener = listener;
	}

	public synchronized void stopScan() throws IllegalStateException {
		scannerModelDefault().stopScan();
	}

	public synchronized void trigScan() {
		scannerModelDefault().trigScan();
	}

	public synchronized void uninit() {
		scannerModelDefault().uninit();
	}




	public static abstract class ScannerModelDefault {
		/**
		 * The returned barcode hands back the same array reference it was given.
		 */
		public static BsmUnknownBarcode newInstanceOfBsmUnknownBarcode(final byte[] dataBytes) {
			return new BsmUnknownBarcode() {
				@Override
				public byte[] getBarcodeBytes() {
					return dataBytes;
				}
			};
		}

		public static abstract class BsmUnknownBarcode {
			public abstract byte[] getBarcodeBytes();

			@Override
			public String toString() {
				return ("BsmUnknownBarcode:  barcodeBytes:" + CommandRunner.toHexString(getBarcodeBytes()));
			}
		}

		public abstract static class BsmUnknownOnNewBarcodeScannedListener {
			public abstract void onNewBarcodeScanned(BsmUnknownBarcode barcode);
		}
		public abstract void setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListener listener);

		public abstract boolean init() throws InterruptedException;

		public abstract void uninit();

		public abstract boolean isInited();

		public abstract boolean trigScan();

		public abstract boolean stopScan();

	}

	public abstract static class BarcodeScannerModelK {

		public abstract boolean init() throws InterruptedException;

		public abstract void uninit();

		public abstract Boolean isInited();

		public abstract boolean startScan();

		public abstract boolean stopScan();

		@Deprecated
		public abstract boolean setParameter(int i, int j);

		public abstract static class BsmkBarcode {
			public abstract byte[] getBarcodeBytes();

			public abstract byte[] getDecodedImage();

			public abstract boolean isDecodedImageAttached();

		}

		public abstract static class OnNewBsmkOnNewBarcodeScannedListener {
			public abstract void onNewBarcodeScanned(BsmkBarcode barcode);
		}

		public abstract void setOnNewBsmUnknownOnNewBarcodeScannedListener(OnNewBsmkOnNewBarcodeScannedListener listener);

	}

	public enum BarcodeScannerModel {
		ScannerModelDefault,
	}

}

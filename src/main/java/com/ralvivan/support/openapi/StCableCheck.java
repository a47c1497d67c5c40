/*
 * Drives a cable check over a serial port through a lazily created singleton. CableCheckPowerOn
 * creates the CableChecker and opens its port, CableCheckStart writes the checker's command bytes
 * and logs them as hex, and CableCheckPowerOff closes the port and drops the checker.
 * CableCheckStart and CableCheckPowerOff do nothing until a checker exists.
 */
package com.ralvivan.support.openapi;

import app.device.CableChecker;
import app.device.CommandRunner;
import app.device.SerialPortManager;

import android.util.Log;

import java.io.IOException;

public class StCableCheck {
	public static StCableCheck stCableCheck = null;

	private CableChecker mAnalys = null;

	public void CableCheckPowerOff() {
		if (mAnalys != null) {
			try {
				mAnalys.port.close();
			} catch (IllegalAccessError e) {
				e.printStackTrace();
			}
			mAnalys = null;
		}
	}

	/**
	 * An existing checker is reused, so a different cableComm passed later is ignored until power
	 * off. The method returns false when opening throws one of the caught exceptions, and the
	 * checker is kept in that case.
	 */
	public boolean CableCheckPowerOn(ICableComm cableComm) {
		if (mAnalys == null) {
			mAnalys = new CableChecker(cableComm);
		}
		boolean opened = false;
		try {
			mAnalys.port.open();
			opened = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalAccessError e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return opened;
	}

	public void CableCheckStart() {
		if (mAnalys != null){
			byte[] command = mAnalys.checkCommand;
			SerialPortManager port = mAnalys.port;
			try {
				port.outputStream.write(command);
				port.outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.v("Analys", "Send->" + CommandRunner.toHexString(command));
		}
	}

	public static StCableCheck getInstance() {
		if (stCableCheck == null) {
			stCableCheck = new StCableCheck();
		}
		return stCableCheck;
	}

	public interface ICableComm {
		/**
		 * 回调中的 what 取值
		 */
		public final static int WHAT_SORT_DUIXIAN_PON = 0xAB;
		public final static int WHAT_SORT_WHICH_LOOP = 0xAC;


		public void ICableCallback(int loopType,int duixianWhat, int fromLoop, Object data);
	}
}

/*
 * Drives a phone line through PhoneProtocolHelper. initPhone powers the telephone circuit,
 * initializes the helper, switches phone mode on and starts a background audio capture;
 * unInitPhone undoes these steps in reverse. Between those calls, dial sends key codes and
 * setRingListener hooks ring events into the helper's command port. The capture loop and its stop
 * flag are shared between the caller's thread and the recording thread.
 */
package com.ralvivan.support.openapi;

import app.common.log.LogUtils2;
import app.device.CommandTag2;
import app.device.DeviceControl;
import app.device.DevicePlatform;
import app.device.PhoneProtocolHelper;
import app.device.PhoneRingHandler;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeoutException;

public final class StPhone
{
	private static final String TAG = "StPhone";

	/**
	 * Key codes passed to dial: digits 0 to 9 map to 7 to 16, star to 17 and pound to 18, while
	 * the hook keys use 500 and 501.
	 */
	public static final int KEY_0 = 7;
	public static final int KEY_1 = 8;
	public static final int KEY_2 = 9;
	public static final int KEY_3 = 10;
	public static final int KEY_4 = 11;
	public static final int KEY_5 = 12;
	public static final int KEY_6 = 13;
	public static final int KEY_7 = 14;
	public static final int KEY_8 = 15;
	public static final int KEY_9 = 16;
	public static final int KEY_OFF_HOOK = 0x00 + 501;
	public static final int KEY_ON_HOOK = 500;
	public static final int KEY_POUND = 18;
	public static final int KEY_STAR = 17;

	private DeviceControl oper = DeviceControl.getInstance();
	// 此变量用来录制时用于录制是否停止
	private volatile boolean canRecord = true;

	@Retention(RetentionPolicy.SOURCE)
	public @interface PhoneKey
	{
	}

	private CommandTag2 iPhoneInner = new PhoneProtocolHelper();
	private final Context context;

	private void startRecord()
	{
		if (!DeviceControl.driver.isReady()) return;
		Log.d(TAG, "startRecord: ");
		canRecord = true;
		// Captures 44.1 kHz mono 16-bit PCM with the smallest buffer the platform allows. The loop
		// starts recording on its first pass and reads into the buffer, discarding the data, until
		// canRecord is cleared.
		final int inAudioBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, inAudioBufferSize);
		recordThread = new Thread()
		{

			@Override
			public void run()
			{
				byte[] buffer = new byte[inAudioBufferSize];
				while (canRecord && !isInterrupted())
				{
					if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
					{
						audioRecord.startRecording();
					}
					audioRecord.read(buffer, 0, buffer.length);
				}
			}
		};
		recordThread.start();
	}

	private void stopRecord()
	{
		if (!DeviceControl.driver.isReady()) return;
		Log.d(TAG, "stopRecord: ");
		// Clearing the volatile flag is what ends the capture loop; the AudioRecord is then
		// stopped and released.
		canRecord = false;
		if (recordThread != null)
		{
			recordThread.isInterrupted();
			recordThread = null;
		}
		if (audioRecord != null)
		{
			audioRecord.stop();
			audioRecord.release();
		}
	}

	private AudioRecord audioRecord;
	private Thread recordThread;

	public boolean initPhone()
	{
		boolean isInitSuccess = false;
		try
		{
			DevicePlatform driver = DeviceControl.driver;
			if (driver != null)
			{
				driver.telephoneOn1();
			}
			// Short pauses separate powering the line, initializing the helper and switching the
			// mode. Any exception undoes the helper init and makes the method return false.
			SystemClock.sleep(100);
			((PhoneProtocolHelper) iPhoneInner).init();
			SystemClock.sleep(100);
			((PhoneProtocolHelper) iPhoneInner).setPhoneMode2(true);
			startRecord();
			isInitSuccess = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "init: ", e);
			if (iPhoneInner != null)
			{
				((PhoneProtocolHelper) iPhoneInner).uninit();
			}
		}
		return isInitSuccess;
	}

	public void setRingListener(RingListener listener)
	{
		PhoneProtocolHelper helper = (PhoneProtocolHelper) iPhoneInner;
		LogUtils2.logVerbose("PhoneProtocolHelper", "sendRingHookAck");
		PhoneProtocolHelper.Commander commander = helper.commander;
		if (commander == null)
		{
			throw new IllegalStateException("Commander is null");
		}
		// Looks up the setWait4Ringing executor on the commander's port and casts it to
		// WaitRinging. It then attaches a PhoneRingHandler wrapping the listener and registers it;
		// the commander must already exist.
		PhoneProtocolHelper.Commander.WaitRinging command = (PhoneProtocolHelper.Commander.WaitRinging) commander.port
				.getExecutor(PhoneProtocolHelper.Commander.Command.setWait4Ringing);
		command.myResponseListener = new PhoneRingHandler(commander, listener);
		command.register();
	}

	public StPhone(Context context)
	{
		this.context = context;
	}

	public boolean dial(int key)
	{
		try
		{
			// Returns the helper's result, or false after printing an IOException or
			// TimeoutException.
			return ((PhoneProtocolHelper) iPhoneInner).dial(key);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		catch (final TimeoutException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public void unInitPhone()
	{
		// Capture stops first. A failure to leave phone mode is only logged and does not prevent
		// uninit.
		stopRecord();
		try
		{
			if (((PhoneProtocolHelper) iPhoneInner).setPhoneMode2(false))
			{
				Log.i("test", "断开phone成功");
			}
		}
		catch (Exception e)
		{
			Log.e("test", "断开phone失败-->" + e);
		}
		if (iPhoneInner != null)
		{
			((PhoneProtocolHelper) iPhoneInner).uninit();
		}
	}

	public static interface RingListener
	{
		public void onStateChange(int arg0);
	}

}

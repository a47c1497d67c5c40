/*
 * Measures PON optical power at a chosen wavelength through the OpticalPowerHelper singleton.
 * start initializes the helper or switches its wavelength, then waits for a first reading. The
 * listener queues each reading that matches the ordered wavelength, and getPower takes them from
 * that queue one at a time. start, getPower and stop all synchronize on the single instance, so a
 * waiting getPower holds off the others.
 */
package com.ralvivan.support.openapi;

import app.device.GatherReporter;
import app.device.OpticalPowerHelper;
import app.device.PonWavelength;
import app.device.PowerLevel;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class StPonTest
{
	public static StPonTest mSinglton;
	private final OpticalPowerHelper mOpticalPowerHelper = OpticalPowerHelper.getInstance();
	/**
	 * Holds at most 1000 readings. When the queue is full, add throws, the listener prints the
	 * exception and the reading is dropped.
	 */
	private final ArrayBlockingQueue<OpticalPower> rslts = new ArrayBlockingQueue<OpticalPower>(1000);
	private boolean orderedReporting = false;
	private PonWavelength orderedWaveLengthBase = null;

	private StPonTest()
	{

	}

	public synchronized static StPonTest getInstance()
	{
		if (mSinglton == null)
			mSinglton = new StPonTest();
		return mSinglton;
	}

	public synchronized OpticalPower getPower() throws IllegalStateException
	{
		if (!mOpticalPowerHelper.isInited() || !orderedReporting)
			throw new IllegalStateException("please invoke start(WaveLength)first");

		if (mOpticalPowerHelper != null && mOpticalPowerHelper.isInited())
		{
			try
			{
				// Waits up to 20 s for the next reading. It returns null on timeout, or after an
				// interrupt, which is printed.
				OpticalPower pw = rslts.poll(20000, TimeUnit.MILLISECONDS);

				return pw;
			}
			catch (final InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	public OpticalPowerHelper.PowerListener onNewPowerReceived = new OpticalPowerHelper.PowerListener()
	{
		@Override
		public void onNewPowerReceived(PowerLevel powerLevel)
		{

			// Keeps only readings whose range is the same object as the wavelength last ordered,
			// so readings for any other wavelength are not queued.
			if (powerLevel != null && powerLevel.range != null && powerLevel.range == orderedWaveLengthBase)
			{
				try
				{
					rslts.add(new OpticalPower(powerLevel.range.toSdkWaveLength(), powerLevel.dbm));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public synchronized boolean start(WaveLength waveLength) throws InterruptedException
	{

		try
		{

			// A nanometer value with no mapping throws IllegalArgumentException, which the outer
			// catch turns into false.
			final PonWavelength nwv = PonWavelength.fromNanometers(waveLength.getWaveLenthByNm());
			if (nwv == null)
			{
				throw new IllegalArgumentException();
			}
			boolean isSuccess = false;
			try
			{
				if (!mOpticalPowerHelper.isInited())
				{
					mOpticalPowerHelper.init();
					mOpticalPowerHelper.enablePonMode();
					mOpticalPowerHelper.setWaveLength(nwv);
					orderedWaveLengthBase = nwv;
					mOpticalPowerHelper.updateReadingState();
					mOpticalPowerHelper.startReading(onNewPowerReceived);
					orderedReporting = true;
					rslts.clear();
					// Success requires a reading within 2 s. The queue is cleared just before the
					// wait, so only readings arriving afterwards count.
					if (null != rslts.poll(2000, TimeUnit.MILLISECONDS))
					{
						isSuccess = true;
					}
				}
				else
				{
					if (!orderedReporting)
					{
						mOpticalPowerHelper.startReading(onNewPowerReceived);
						orderedReporting = true;
					}
					// If the same wavelength is already active, the call succeeds at once without
					// waiting for a reading.
					if (orderedWaveLengthBase == nwv)
					{
						// 已在读取所需波长
						isSuccess = true;
					}
					else
					{
						mOpticalPowerHelper.setWaveLength(nwv);
						orderedWaveLengthBase = nwv;
						rslts.clear();
						mOpticalPowerHelper.updateReadingState();
						if (null != rslts.poll(2000, TimeUnit.MILLISECONDS))
						{
							isSuccess = true;
						}
					}
				}
			}
			catch (final TimeoutException e)
			{
				e.printStackTrace();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Any failed attempt, including a timeout, an I/O error or an interrupt,
				// uninitializes the helper.
				if (!isSuccess)
				{
					mOpticalPowerHelper.uninit();
				}
			}

			if (isSuccess) GatherReporter.getInstance().reportOnuInit();
			return isSuccess;
		}
		catch (final IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (final IllegalStateException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (final InterruptedException e)
		{
			e.printStackTrace();
			throw e;
		}

	}

	public synchronized void stop()
	{
		synchronized (mOpticalPowerHelper)
		{
			mOpticalPowerHelper.uninit();
		}
	}

	public enum WaveLength
	{
		/**
		 * Each constant carries the number passed to PonWavelength.fromNanometers.
		 */
		WL850nm(850), WL1300nm(1300), WL1310nm(1310), WL1490nm(1490), WL1550nm(1550), WL1577nm(1577), WL1625nm(1625), WL1270nm(1270), WL14901577nm(14901577);
		private int mWaveLenthByNm;

		private WaveLength(int sWaveLenth)
		{
			this.mWaveLenthByNm = sWaveLenth;
		}

		public int getWaveLenthByNm()
		{
			return mWaveLenthByNm;
		}
	}

	public static final class OpticalPower
	{
		private OpticalPower(WaveLength waveLength, double dbm32)
		{
			wavelength = waveLength;
			dbm = dbm32;
		}

		public double getPowerByDbm()
		{
			return dbm;
		}

		public WaveLength getWaveLenth()
		{
			return wavelength;
		}

		private double dbm;
		private WaveLength wavelength;
	}
}

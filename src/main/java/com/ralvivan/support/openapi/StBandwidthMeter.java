/*
 * Runs a greedy TCP bandwidth test on one shared BandwidthTestThread, configured through static
 * settings. CONFIG and the SET_* methods only change fields in this class. START copies those
 * fields into the thread when it creates one, so settings must be made before START to take
 * effect. Progress and refusals are reported through the notifier with what code 170. STOP raises
 * the thread's shared failed flag, which also allows the next START to create a new thread.
 */
package com.ralvivan.support.openapi;

import app.device.BandwidthTestThread;

/**
 * 测试TCP 宽带的贪婪测试
 *
 */
public class StBandwidthMeter {
	public static final int DEFAULT_THREAD_COUNT = 20;
	public static final int DEFAULT_THREAD_BUFFER = 0x15B3;
	public static final int DEFAULT_CONNECT_TIMEOUT_COUNT = 10;
	public static final int DEFAULT_MAXIMUM_TIMEOUT = 10;
	public static final int DEFAULT_HTTP_TIMEOUT = 10 * 1000;
	public static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	/**
	 * 测试时长
	 */
	private static int TIMEOUT = DEFAULT_MAXIMUM_TIMEOUT;
	/**
	 * 默认线程数
	 */
	private static int THREAD_COUNT = DEFAULT_THREAD_COUNT;
	/**
	 * 默认每一条线程指定的传输数据
	 */
	private static int THREAD_BUFFER = DEFAULT_THREAD_BUFFER;
	/**
	 * 每一次测试的间隔值
	 */
	public static int EVA_LEAP = (DEFAULT_MAXIMUM_TIMEOUT / 2);

	/**
	 * ST中的连接超时值设定<br>
	 */
	private static int CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT_COUNT;
	/**
	 * HTTP 超时<br>
	 */
	private static int HTTP_TIMEOUT = DEFAULT_HTTP_TIMEOUT;
	private static int SOCKET_TIMEOUT = DEFAULT_SOCKET_TIMEOUT;

	private static BandwidthTestThread management = null;


	/**
	 * 贪婪测试开始 <br>
	 * 
	 * @param notifier
	 *            回调指针
	 * @param url
	 *            STG地址
	 */
	public static void START(IHandlerLikeNotify notifier, String url) {
		// A new thread is created only when none exists or the static failed flag is set, for
		// example after STOP. With a null notifier nothing is created and nothing is reported. The
		// notifier receives (170, 1, 1) after a start, or (170, 4, 1) when a live thread is
		// already present.
		if (management == null || BandwidthTestThread.failed) {
			if (notifier != null) {
				management = new BandwidthTestThread(notifier, url);
				// The copy is one-way: port takes THREAD_BUFFER, sliceCount takes TIMEOUT,
				// sampleCount takes CONNECT_TIMEOUT, connectTimeoutMs takes HTTP_TIMEOUT and
				// readTimeoutMs takes SOCKET_TIMEOUT.
				management.port = THREAD_BUFFER;
				BandwidthTestThread.threadCount = THREAD_COUNT;
				BandwidthTestThread.sliceCount = TIMEOUT;
				BandwidthTestThread.sampleCount = CONNECT_TIMEOUT;
				BandwidthTestThread.connectTimeoutMs = HTTP_TIMEOUT;
				BandwidthTestThread.readTimeoutMs = SOCKET_TIMEOUT;
				management.setPriority(Thread.MAX_PRIORITY);
				management.start();
				notifier.onNotify(170, 1, 1, null);
			}
		} else {
			if (notifier != null)
				notifier.onNotify(170, 4, 1, null);
		}

	}


	/**
	 *  终止贪婪测试
	 *  
	 */
	public static void STOP(IHandlerLikeNotify notifier) {
		// Stopping only raises the failed flag. A STOP before any START, or a second STOP, reports
		// (170, 4, 2) instead.
		if (management != null && !BandwidthTestThread.failed) {
			BandwidthTestThread.failed = true;
		} else {
			if (notifier != null)
				notifier.onNotify(170, 4, 2, null);
		}
	}


	/**
	 * 设置测试参数<br>
	 * 
	 * @param sliceCount
	 *            线程数
	 * @param buffer
	 *            线程传输指定的每一帧数据量
	 */
	public static void CONFIG(int sliceCount, int buffer) {
		THREAD_COUNT = sliceCount;
		THREAD_BUFFER = buffer;
	}


	/**
	 * SET_CONNECT_TIMEOUT:ST中的连接超时值设定<br>
	 * 
	 * @param sampleCount
	 *            ST中的连接超时值设定<br>
	 */
	public static void SET_CONNECT_TIMEOUT(int sampleCount, int socketTimeout, int readTimeout) {
		// The second argument ends up as connectTimeoutMs and the third as readTimeoutMs. With the
		// defaults both are 10 * 1000 = 10000 and sampleCount is 10.
		CONNECT_TIMEOUT = sampleCount;
		HTTP_TIMEOUT = socketTimeout;
		SOCKET_TIMEOUT = readTimeout;
	}

	/**
	 * 设置评估间隔
	 * 
	 */
	public static void SET_EVALUATION_LEAP(int sampleCount) {
		EVA_LEAP = sampleCount;
	}

	/**
	 * 贪婪测试设置时长<br>
	 * 
	 * @param timeout
	 *            时长 单位 秒
	 */
	public static void SET_TIMEOUT(int timeout) {
		TIMEOUT = timeout;
	}

}

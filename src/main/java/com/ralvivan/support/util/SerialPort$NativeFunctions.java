/*
 * Java bindings to the StSerialPort native library for serial devices: open and close, termios
 * attribute calls, flush, select, flock, and conversion between raw descriptors and
 * FileDescriptor. The outer class and V0 each load the library in their static initializers, so it
 * is loaded whichever one is touched first. TcsConstants picks the TCSANOW value from the library
 * version reported by getVersion.
 */
package com.ralvivan.support.util;

import java.io.FileDescriptor;

public final class SerialPort$NativeFunctions {
	public static class TcsConstants {
		/**
		 * Set once from V0.getVersion(): version 0 gives 21506, version 1 gives 0, and any other
		 * version throws.
		 */
		public static final int tcsanow;
		static{
			switch (V0.getVersion()) {
			case 0:
				tcsanow = 21506;
				break;
			case 1:
				tcsanow = 0;
				break;
			default:
				// Thrown from a static initializer, this surfaces as ExceptionInInitializerError,
				// and later uses of TcsConstants get NoClassDefFoundError.
				throw (new UnsupportedOperationException(
						"TCSANOW 未在So版本中定义，当前so版本为："
								+ V0.getVersion()));
			}
		}
	}

	public static final class V0 {
		static {
			// V0 is called without the outer class being touched first, so it loads the library too.
			System.loadLibrary("StSerialPort");
		}
		public static native int getVersion();

		public native static int open(String path, int flags);

		public native static int close(int fd);

		public native static int errno();

		public native static int tcgetattr(int fd, Termios termios);

		public native static int tcsetattr(int fd, int action, Termios termios);

		public native static int cfmakeraw(Termios termios);

		public native static int cfsetispeed(Termios termios, int speed);

		public native static int cfsetospeed(Termios termios, int speed);

		public native static int tcflush(int fd, int queue);

		public native static int select(int[] read, int[] write, int[] except,
				long sec, long usec, int[][] out);

		public native static FileDescriptor xCreateCorrespondingFileDescriptorByFd(
				int fd);

		public native static int xPeekFdFromCorrespondingFileDescriptor(
				FileDescriptor fileDescriptor);

		public native static int flock(int fd, int operation);

		public native static int xGetSpeedFlag(int speedWhat);

		public static class Termios {
			public int flags;
		}
	}

	public static final int defaultFlags;

	static {
		defaultFlags = 0;
		System.loadLibrary("StSerialPort");
	}
}

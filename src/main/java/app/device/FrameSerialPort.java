/*
 * Splits received serial bytes into frames on a background thread. FrameReader polls chunks from
 * the static queue and joins them with leftover bytes. It then cuts out each span from a 0xDD head
 * to a 0xEE 0xFF tail and passes frames that CommandRunner.isValid accepts to the static
 * frameSink, with byte 7 as the type. Parsing runs only while CommandRunner.running and the static
 * reading flag are both true; otherwise the queue is emptied every 100 ms.
 */
package app.device;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class FrameSerialPort {
	public FileDescriptor fileDescriptor;
	public FileOutputStream outputStream;
	public Thread thread;//接收线程

	public static NotifyListener frameSink;//协议处理回调函数

	public boolean send(byte[] data) {
		try {
			outputStream.write(data);

			String msg = "";
			msg = "发送-->" + CommandRunner.bytesToString(data);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public FrameSerialPort(NotifyListener sink) throws IOException {
		// frameSink is static, so the last constructed port's listener receives every frame.
		frameSink = sink;
	}

	public static ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(50);//接收队列

	public static FrameReader readerThread = null;
	public static boolean reading = false;

	public static class FrameReader extends Thread {
		@Override
		public void run() {
			// backup keeps an unfinished frame from the previous chunk; e.g. DD 01 followed by 02
			// EE FF joins into DD 01 02 EE FF.
			byte[] backup = new byte[0];
			byte head0[] = new byte[]{(byte) 0xdd};
			byte tail0[] = new byte[]{(byte) 0xee, (byte) 0xff};
			String msg;
			while (CommandRunner.running && !isInterrupted()) {//判断开关
				if (FrameSerialPort.reading == true) {                          //判断是否往测量串口发送数据
					byte[] data = frameQueue.poll();                          //读取数据
					if (data == null) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
						continue;
					}
					if (backup.length != 0)
						data = CommandRunner.concat(backup, new byte[][]{data});
					while (CommandRunner.running && !isInterrupted()) {//判断开关
						int head0Offset = CommandRunner.indexOf(data, head0);                            //判断第一个头
						if (head0Offset == -1) {
							backup = new byte[0];
							break;
						}
						int tail0Offset = CommandRunner.indexOf(data, tail0);                            //判断第一个尾
						// Head seen but no tail yet: keep the bytes from the head on and wait for
						// the next chunk.
						if (tail0Offset == -1) {
							backup = CommandRunner.subArray(data, head0Offset, data.length);
							break;
						}

						if (tail0Offset > head0Offset) {
							// The frame includes both markers; after handling, data is cut past
							// the tail so further frames in the same chunk are found.
							byte[] matchedBytes = CommandRunner.subArray(data, head0Offset, tail0Offset + tail0.length);
							if (CommandRunner.isValid(matchedBytes)) {
								frameSink.onNotify(matchedBytes[7], matchedBytes.length, 0, matchedBytes);
								msg = "得到一个有效数据-->" + CommandRunner.bytesToString(matchedBytes);
							} else {
								msg = "得到一个无效数据帧-->" + CommandRunner.bytesToString(matchedBytes);
							}
							data = CommandRunner.subArray(data, tail0Offset + tail0.length, data.length);
							msg = "解析完第一帧后的数据-->" + CommandRunner.bytesToString(data);

							continue;
						}
						if (tail0Offset < head0Offset) {
							// A tail before the first head belongs to a broken earlier frame, so
							// the bytes before the head are dropped and the search repeats.
							data = CommandRunner.subArray(data, head0Offset, data.length);
							msg = "扔掉上一帧结尾后的数据-->" + CommandRunner.bytesToString(data);

							continue;
						}
						if (tail0Offset == head0Offset) {
							throw new RuntimeException("帧头尾的标识不能相同");
						}
					}
				} else {
					try {
						Thread.sleep(100);
						frameQueue.clear();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}

		@Override
		public void interrupt() {
			super.interrupt();
		}
	}

}

/*
 * Reassembles frames marked by a head and a tail byte marker from chunks polled off an input
 * queue, and passes each frame that CommandRunner.isValidFrame accepts to a listener. parseFrames
 * loops while the volatile parsing flag is true, so another thread stops it by clearing that flag.
 * Bytes from a head onward that have no tail yet are kept and put in front of the next chunk. If
 * the timeout passes with no valid frame, the listener gets a fixed fallback frame and the method
 * returns.
 */
package app.device;

import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

//帧解析器
public class FrameParser {


    public final BlockingQueue<byte[]> inputQueue;

    public BlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<byte[]>();

    public volatile boolean ready = true;
    /**
     * 是否在解析中
     */
    public volatile boolean parsing = true;

    /**
     * @param inputQueue 待解析数据队列
     */
    public FrameParser(BlockingQueue<byte[]> inputQueue) {
        this.inputQueue = DeviceUtils.requireNonNull(inputQueue);
    }


    /**
     * timeout is in milliseconds; a negative value is clamped to 0, which turns the timeout off.
     * The timer restarts after each valid frame, so the timeout measures the quiet time since the
     * last good frame.
     */
    public final void parseFrames(long timeout, byte[] frameHead, byte[] frameTail, Channel.Listener cb) throws InterruptedException {
        parsing = true;
        if (timeout < 0) {
            timeout = 0;
        }
        LogUtils2.logDebug("FrameParser", "timeout-->" + timeout);
        long startTime = System.currentTimeMillis();
        // Holds the unfinished part of earlier chunks, meaning the bytes from a head marker onward
        // when no tail marker has been found yet.
        byte[] dataBuf = new byte[0];
        while (parsing) {
            // The poll waits at most 100 ms, so the parsing flag and the timeout are checked again
            // even when no data arrives.
            byte[] curdata = inputQueue.poll(100, TimeUnit.MILLISECONDS);
            if (curdata != null) {
                LogUtils2.logInfo("FrameParser", "canParseOnly收到原始数据-->" + CommandRunner.toHexString(curdata));
            }
            if (curdata != null) {
                if (dataBuf.length != 0) {
                    curdata = CommandRunner.concat(dataBuf, curdata);
                }
                while (true) {

                    // Takes frames out of curdata one at a time until no complete frame is left;
                    // each search starts again at the front of what remains.
                    int indexHead = CommandRunner.indexOf(curdata, frameHead);
                    int indexTail = -1;
                    // With no head marker the whole buffer is dropped, including any bytes carried
                    // over from earlier chunks.
                    if (indexHead == -1) {//剩余数据全部都是无效的,废弃
                        dataBuf = new byte[0];
                        break;
                    }
                    indexTail = CommandRunner.indexOf(curdata, frameTail);
                    if (indexTail == -1) {//尾标不在本包中，则将数据加入dataBuf中
                        dataBuf = CommandRunner.copyRange(curdata, indexHead, (curdata.length));
                        break;
                    }

                    // A complete frame runs from the head through the end of the tail marker. Byte
                    // 7 of the frame is passed to the listener as its first argument.
                    if (indexTail > indexHead) {
                        byte[] curPacket = CommandRunner.copyRange(curdata, indexHead, indexTail + frameTail.length);//刚好解析出一帧
                        if (CommandRunner.isValidFrame(curPacket)) {
                            cb.onNotify(curPacket[7], curPacket.length, 0, curPacket);

                            startTime = System.currentTimeMillis();
                            LogUtils2.logDebug("FrameParser", "得到一个有效数据-->" + CommandRunner.toHexString(curPacket));
                        } else {
                            LogUtils2.logWarn("FrameParser", "得到一个无效数据帧-->" + CommandRunner.toHexString(curPacket));
                        }
                        curdata = CommandRunner.copyRange(curdata, indexTail + frameTail.length, curdata.length);
                        LogUtils2.logVerbose("FrameParser", "解析完第一帧后的数据-->" + CommandRunner.toHexString(curdata));
                        continue;
                    } else if (indexTail < indexHead) {
                        curdata = CommandRunner.copyRange(curdata, indexHead, (curdata.length));
                        LogUtils2.logVerbose("FrameParser", "扔掉上一帧结尾后的数据-->" + CommandRunner.toHexString(curdata));
                        continue;
                    } else {//indexTail==indexHead
                        // Equal indexes can only happen when both markers start with the same
                        // bytes; the exception ends parseFrames.
                        throw new RuntimeException("帧头尾的标识不能相同");
                    }
                }
            }
            if (timeout != 0 && (System.currentTimeMillis() - startTime) >= timeout) {
                final String errMsg = "parseFramesAsync Exception ---->" + "wait time >" + timeout;
                LogUtils2.logError("FrameParser", "timeout");
                TimeoutException ex = new TimeoutException(errMsg);
                byte[] data = new byte[]{-35, 2, 1, 3, 0, 0, 12, -31, 0, 0, -18, -1};
                // On timeout the listener gets -31 with length 0 and this fixed frame instead of a
                // parsed one.
                cb.onNotify(-31, 0, 0, data);
                return;
            }
        }
    }


}

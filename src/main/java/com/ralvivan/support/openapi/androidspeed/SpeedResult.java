/*
 * Holds the figures of a speed test as plain public ints, with sentinel starting values for
 * minimums and maximums that reset restores. toString shows every figure, byte totals included,
 * converted by parseBand to megabits, while toString2 prints the raw numbers together with
 * errorStatistics.
 */
package com.ralvivan.support.openapi.androidspeed;

public class SpeedResult
{
    public int upOrDownMethod = SpeedResult.DOWN;
    public int downAvgSpeed = 0;
    /**
     * Maximums start at Integer.MIN_VALUE and minimums at Integer.MAX_VALUE, so any real sample
     * lies above the first and below the second.
     */
    public int downMaxSpeed = Integer.MIN_VALUE;
    public int currentSpeed = 0;
    public int upAvgSpeed = 0;
    public int upMaxSpeed = Integer.MIN_VALUE;
    public int downMinSpeed = Integer.MAX_VALUE;
    public int upMinSpeed = Integer.MAX_VALUE;
    public int downLoadByte = 0;
    public int upLoadByte = 0;

    //错误统计
    public ErrorStatistics errorStatistics;

    // 比特换算 （字节--->兆比特）
    private static long parseBand(long byteSpeed)
    {
        // Integer division at each step: 1,310,720 bytes gives 10,485,760 bits, then 10,240, then
        // 10; anything under 131,072 bytes shows as 0.
        return byteSpeed * 8 / 1024 / 1024;
    }


    public static final int UP = 1, DOWN = 0;


    /**
     * Restores every figure and the direction to their starting values; errorStatistics is left
     * unchanged.
     */
    public void reset()
    {
        upOrDownMethod = SpeedResult.DOWN;
        currentSpeed = 0;
        downAvgSpeed = 0;
        downMinSpeed = Integer.MAX_VALUE;
        downMaxSpeed = Integer.MIN_VALUE;
        downLoadByte = 0;
        upAvgSpeed = 0;
        upMinSpeed = Integer.MAX_VALUE;
        upMaxSpeed = Integer.MIN_VALUE;
        upLoadByte = 0;
    }

    @Override
    public String toString()
    {
        // Before any sample the sentinels print as 16383 for a minimum and -16384 for a maximum,
        // because the int is widened to long before multiplying, so Integer.MIN_VALUE * 8 does not
        // overflow.
        return "SpeedResult{" +
                "currentSpeed=" + parseBand(currentSpeed) +
                ", downAvgSpeed=" + parseBand(downAvgSpeed) +
                ", downMaxSpeed=" + parseBand(downMaxSpeed) +
                ", downMinSpeed=" + parseBand(downMinSpeed)+
                ", downLoadByte=" + parseBand(this.downLoadByte) +
                ", upAvgSpeed=" + parseBand(upAvgSpeed) +
                ", upMaxSpeed=" + parseBand(upMaxSpeed) +
                ", upMinSpeed=" + parseBand(upMinSpeed) +
                ", upLoadByte=" + parseBand(this.upLoadByte) +
                ", upOrDownMethod=" + upOrDownMethod +
                '}';
    }

    public String toString2()
    {
        return "SpeedResult{" +
                "upOrDownMethod=" + upOrDownMethod +
                ", downAvgSpeed=" + downAvgSpeed +
                ", downMaxSpeed=" + downMaxSpeed +
                ", currentSpeed=" + currentSpeed +
                ", upAvgSpeed=" + upAvgSpeed +
                ", upMaxSpeed=" + upMaxSpeed +
                ", downMinSpeed=" + downMinSpeed +
                ", upMinSpeed=" + upMinSpeed +
                ", downLoadByte=" + downLoadByte +
                ", upLoadByte=" + upLoadByte +
                ", errorStatistics=" + errorStatistics +
                '}';
    }

    /**
     * 速度测试时的错误统计
     */
    public class ErrorStatistics
    {
        public String hasUrlConnFail;
        public String channelCreateFail;
        public String conetBreaknnectSpeedServiceFail;
        public String speedServerResponseError;
        public String netBreak;
        public String paramError;
    }
}

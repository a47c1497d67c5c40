/*
 * Carries the settings of one speed test: final thread count, duration, warmup and URL list, plus
 * ignoreHttpCode and unitInterval, which keep their defaults false and 1000 unless a longer
 * constructor sets them.
 */
package com.ralvivan.support.openapi.androidspeed;

import java.util.List;

public final class TestParam
{


    /**
     * SpeedKit refuses a test unless this and testSecond are above zero.
     */
    public final int threadCount;
    public final int testSecond;
    public final int abandonStartTimes;// 开始时，要抛弃掉的时间
    /**
     * The list is stored as passed; SpeedKit requires it to be non-empty and hands its entries to
     * threads round-robin.
     */
    public final List<String> urls;
    public boolean ignoreHttpCode = false;
    public long unitInterval = 1000;

    public TestParam(int threadCount, int testSecond, int abandonStartTimes, List<String> urls)
    {
        this.threadCount = threadCount;
        this.testSecond = testSecond;
        this.abandonStartTimes = abandonStartTimes;
        this.urls = urls;
    }

    public TestParam(int threadCount, int testSecond, int abandonStartTimes, List<String> urls, boolean ignoreHttpCode)
    {
        this.threadCount = threadCount;
        this.testSecond = testSecond;
        this.abandonStartTimes = abandonStartTimes;
        this.urls = urls;
        this.ignoreHttpCode = ignoreHttpCode;
    }

    public TestParam(int threadCount, int testSecond, int abandonStartTimes, List<String> urls, boolean ignoreHttpCode, long unitInterval)
    {
        this.threadCount = threadCount;
        this.testSecond = testSecond;
        this.abandonStartTimes = abandonStartTimes;
        this.urls = urls;
        this.ignoreHttpCode = ignoreHttpCode;
        this.unitInterval = unitInterval;
    }


    @Override
    public String toString()
    {
        // The warmup field appears under the label abandonLeadingTime.
        return "TestParam{" +
                "threadCount=" + threadCount +
                ", testSecond=" + testSecond +
                ", abandonLeadingTime=" + abandonStartTimes +
                ", urls=" + urls +
                ", ignoreHttpCode=" + ignoreHttpCode +
                ", unitInterval=" + unitInterval +
                '}';
    }
}

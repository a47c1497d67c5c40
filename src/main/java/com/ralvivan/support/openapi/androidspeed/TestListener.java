/*
 * Single callback carrying a state code, message, result and per-thread error reports.
 */
package com.ralvivan.support.openapi.androidspeed;

import java.util.List;

public interface TestListener
{
    void onCallBack(int stateCode, String msg, SpeedResult speedResult, List<ThreadErrorReport> threadErrorReportList);
}

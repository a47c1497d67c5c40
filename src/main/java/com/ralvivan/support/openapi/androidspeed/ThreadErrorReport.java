/*
 * Immutable record of how one worker ended: its URL, end state and error code.
 */
package com.ralvivan.support.openapi.androidspeed;

public final class ThreadErrorReport
{

    public final int endState;
    public final String url;
    public final int errCode;

    public ThreadErrorReport(String url, int endState, int errCode)
    {
        this.url = url;
        this.endState = endState;
        this.errCode = errCode;
    }

    @Override
    public String toString()
    {
        // The leading newline puts each report of a printed list on its own line; endState shows
        // as upper-case hex, so 229 prints as 0xE5.
        return "\nThreadErrorReport{" +
                "endState=" + "0x" + Integer.toHexString(endState).toUpperCase() +
                ", url='" + url + '\'' +
                ", errCode=" + errCode +
                '}';
    }
}

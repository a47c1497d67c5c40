/*
 * Stand-in for the meeting SDK's init parameters (the SDK can't be had here): see ZoomSDK.
 */
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public boolean enableLog;
    public int logSize;
    public String domain;
    public boolean autoRetryVerifyApp;
}

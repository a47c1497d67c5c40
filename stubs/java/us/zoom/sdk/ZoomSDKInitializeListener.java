/*
 * Stand-in for the meeting SDK's init listener (the SDK can't be had here): see ZoomSDK.
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);

    void onZoomAuthIdentityExpired();
}

/*
 * Stand-in for the meeting SDK's sign-in listener (the SDK can't be had here): see ZoomSDK.
 */
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener {

    void onZoomSDKLoginResult(long result);

    void onZoomSDKLogoutResult(long result);

    void onZoomIdentityExpired();
}

/*
 * Stand-in for the meeting SDK's app core (the SDK can't be had here): it tells whether the
 * account is signed in to the meeting web service, which is the sign-in state of the ZoomSDK
 * stand-in.
 */
package com.zipow.videobox.ptapp;

import us.zoom.sdk.ZoomSDK;

public class PTApp {

    private static final PTApp INSTANCE = new PTApp();

    public static PTApp getInstance() {
        return INSTANCE;
    }

    public boolean isWebSignedOn() {
        return ZoomSDK.getInstance().isLoggedIn();
    }
}

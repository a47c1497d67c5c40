/*
 * Stand-in for the map SDK's native renderer (MapCore, a JNI bridge to a native library that is
 * not in the repo and can't be had here). Plain stand-in: it has only the members the repo's map
 * files call and draws nothing.
 */
package com.obnofen.internal.mapcore;

public class MapCore {
    /** The engine's version string, sent as the User-Version header of the map downloads. */
    public static String getSDKVersion() {
        return "stand-in";
    }
}

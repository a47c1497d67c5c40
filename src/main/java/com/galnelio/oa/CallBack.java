package com.galnelio.oa;

import java.util.Map;

/** Answer of a location request (QQLocation): back() when it ends, backlocation(map) with a fix. */
public abstract class CallBack {

    public void back() {
    }

    public abstract void backlocation(Map<String, String> location);
}

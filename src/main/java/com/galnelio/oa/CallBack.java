package com.galnelio.oa;

import java.util.Map;

/** Answer of a location request (QQLocation): back() when it ends, backlocation(map) with a fix; a dialog button's action (back()). */
public abstract class CallBack {

    public void back() {
    }

    public void backlocation(Map<String, String> location) {
    }
}

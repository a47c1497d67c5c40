/*
 * A Wan subclass that adds a group name and an item name and joins them into a name.
 */
package com.ralvivan.support.newonu.beans;

import com.ralvivan.support.openapi.onu.bean.Wan;

public final class RawWan extends Wan {
    public String groupName;
    public String itemName;

    public RawWan() {
        WanType type = WanType.Route;
    }

    public enum WanType {
        Route, Bridge
    }

    public String getWanName() {
        // For example, groupName "1" and itemName "2" give "Wan_1_2"; a null part appears as
        // "null".
        return "Wan_" + groupName + "_" + itemName;
    }

}

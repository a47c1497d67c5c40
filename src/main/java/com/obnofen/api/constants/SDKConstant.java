package com.obnofen.api.constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK常量
 */
public class SDKConstant {
    /** 每次startLocation记录一项是否需要GPS，stopLocation移除；CmccService只在有true时开GPS */
    public static final List<Boolean> GPS_LIST = new CopyOnWriteArrayList<>();
}

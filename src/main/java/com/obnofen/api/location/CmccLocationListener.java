package com.obnofen.api.location;

/**
 * 定位结果回调
 */
public interface CmccLocationListener {
    void onLocationChanged(CmccLocation location);
}

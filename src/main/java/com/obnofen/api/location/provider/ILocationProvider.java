package com.obnofen.api.location.provider;

import com.obnofen.api.location.CmccLocationListener;

/**
 * 定位提供者
 */
public interface ILocationProvider {
    void startLocation();

    void stopLocation();

    void destory();

    void setLocationListener(CmccLocationListener listener);

    void unRegisterLocationListener(CmccLocationListener listener);
}

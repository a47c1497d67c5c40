/*
 * Base for providers that hold an Android Context and pass fixes on to registered listeners. The
 * listener list and the single-shot flags are static, so every provider instance shares them. A
 * listener added through one provider receives fixes from all providers, and one single-shot
 * delivery stops later deliveries from all of them.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.location.LocationManager;

import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 具有上下文的provider
 */

public abstract class BaseContextProvider
    implements ILocationProvider {
  protected Context mContext = null;

  public static List<CmccLocationListener> mListeners;
  protected static boolean mIsLastGps=false;//上一次是否是GPS定位
  //标识单次定位
  protected  static boolean isOnceLocation=false;

  protected static boolean isCallback = false;
  /**
   * 用于暂停GPS
   */
  protected boolean mIsStop;

  PositionDBManger manger = null;

  public BaseContextProvider(Context context) {
    this.mContext = context;

  }

  @Override
  public void setLocationListener(CmccLocationListener listener) {
    // Null is ignored, and the list is created on first use. Duplicates are not checked, so adding
    // a listener twice makes it receive each fix twice.
    if (listener != null) {
      if (mListeners == null) {
        mListeners = new CopyOnWriteArrayList<>();
      }
      mListeners.add(listener);
    }

  }

  @Override
  public void unRegisterLocationListener(CmccLocationListener listener) {
    if (listener != null) {
      if (mListeners == null) {
        mListeners = new CopyOnWriteArrayList<>();
      }
      // The loop stops after the first match, so only one copy of a duplicated listener is removed
      // per call. CopyOnWriteArrayList allows remove to run during iteration.
      for (CmccLocationListener iterator : mListeners) {
        if (iterator.equals(listener)) {
          mListeners.remove(listener);
          break;
        }
      }
    }

  }

  private CmccLocation mLastLocation;

  protected synchronized void notifyLocationChange(CmccLocation location) {
    LogUtil.info("CMLocation", "Listener的数量为：" + mListeners.size());
    //是否为gps定位
    if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
      mIsLastGps = true;
    }else {
      mIsLastGps = false;
    }

        // isCallback is only checked before the loop, so in single-shot mode every listener in
        // this pass still gets the fix. Nothing here clears it afterwards, so later fixes are
        // dropped. It is set even when mIsStop suppresses delivery.
        if (!isCallback){

          for (CmccLocationListener listener : mListeners) {
            if (listener != null&&!mIsStop) {
              listener.onLocationChanged(location);
            }
            //单次定位，只能返回一次数据
            if (isOnceLocation){
              isCallback = true;
            }
          }
        }

    }



}

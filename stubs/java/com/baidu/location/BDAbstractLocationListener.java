/* Stand-in for Baidu's location SDK (see LocationClient): the listener a fix is given to. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}

/*
 * Single-method callback that delivers received data as a string.
 */
package com.dorlanex.zjblelibrary.blelibrary.blecallback;

public interface DataCallback {

    void onReceiveData(String msg);
}

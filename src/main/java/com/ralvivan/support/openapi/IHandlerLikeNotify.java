package com.ralvivan.support.openapi;

/**
 * Callback in the form of a Handler message: what is the job (162 PPPoE, 163 DHCP, 164 static IP,
 * 170 bandwidth, 177 Wi-Fi, 4 end), arg1 its status (0 success, -1 failure).
 */
public interface IHandlerLikeNotify {
    void onNotify(int what, int arg1, int arg2, Object obj);
}

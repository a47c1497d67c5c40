/*
 * Receives either a DnsResult on success or an error message from a DNS check.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.DnsResult;

public interface IDnsResultCallBack {
    void onSuccess(DnsResult result);

    void onError (String message);
}

/* Stand-in for the one-tap login SDK's token listener (com.cmic.sso.sdk, a sign-in service, not served). */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}

/*
 * Speed-test component that is also Executable: starts a test, applies network config, reports
 * connection, parses JSON results.
 */
package app.device;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

import org.json.JSONObject;

public interface SpeedTestApi extends Executable {
    boolean startTest(SpeedTestOpenApi.NetSpeedTestConfigBean uploadSpeedInfo) throws Exception;

    boolean applyConfig(SpeedTestOpenApi.Netconfigurate netconfigurate) throws Exception;

    boolean isConnected();

    boolean parseResult(JSONObject jsonObject);
}

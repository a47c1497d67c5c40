/*
 * Contract for a speed tester that starts a JSON-configured run reporting to a ResultCallback,
 * reports its direction type, and stops.
 */
package app.speedtest.config;

import org.json.JSONException;
import org.json.JSONObject;

public interface SpeedTester {

    int getTestUpDownType();

    void startTestSpeed(JSONObject param, ResultCallback callback) throws JSONException;

    void stopTest();


}

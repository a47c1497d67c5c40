/*
 * Decodes framed replies for network diagnostics and forwards the results to an EventHandler.
 * onData slices the JSON body out of the raw frame, reads the fields that belong to the event's
 * kind (ping, traceroute, ifconfig or route), and calls handleEvent with the same event code, a
 * status and the extracted text. Fields are read from a nested "param" object when present,
 * otherwise from the top level.
 */
package app.device;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDecoder2 implements ResponseHandler {
    /**
     * Receives every decoded result; it must be non-null before onData runs, since each handled
     * event calls it.
     */
    public EventHandler listener;

    public ResponseDecoder2(EventHandler listener) {
        this.listener = listener;
    }


    @Override
    public Object parseResponse(byte[] body) {

        return null;
    }

    @Override
    public void onData(int event, int length, int extra, Object obj) {
        String json_string = "";
        byte[] data = new byte[length];
        // obj must be a byte[] of at least length bytes, or the body copy below fails.
        data = (byte[]) obj;
        byte[] data_body = new byte[0];
        // Body lies between the 8-byte header and the 4-byte trailer
        if (length > 12) {
            // Example: length 20 gives a body of 20 - 8 - 4 = 8 bytes, copied from offset 8. At
            // length 12 or less, data_body stays empty.
            data_body = new byte[length - 8 - 4];
            System.arraycopy(data, 8, data_body, 0, data_body.length);
        }
        switch (event) {
            case -47:
                try {
                    // With an empty body this yields "", which JSONObject rejects, so the error
                    // branch reports status 5.
                    json_string = new String(data_body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Status defaults to 1 when the reply has no pingStatus key, and the data
                    // defaults to an empty string.
                    Integer status = 1;
                    String data_ping = "";
                    JSONObject jsonObj = new JSONObject();
                    jsonObj = new JSONObject(json_string);
                    // When "param" exists, keys are taken only from inside it; top-level
                    // pingStatus or pingData are then ignored.
                    if (CommandRunner.hasKey(jsonObj, "param")) {
                        jsonObj = jsonObj.getJSONObject("param");
                        if (CommandRunner.hasKey(jsonObj, "pingStatus"))
                            status = jsonObj.getInt("pingStatus");
                        if (CommandRunner.hasKey(jsonObj, "pingData"))
                            data_ping = jsonObj.getString("pingData");
                    } else {
                        if (CommandRunner.hasKey(jsonObj, "pingStatus"))
                            status = jsonObj.getInt("pingStatus");
                        if (CommandRunner.hasKey(jsonObj, "pingData"))
                            data_ping = jsonObj.getString("pingData");
                    }
                    // Example: body {"param":{"pingStatus":0,"pingData":"ok"}} gives
                    // handleEvent(-47, 0, 0, "ok").
                    listener.handleEvent(-47, status, 0, data_ping);
                } catch (JSONException e) {
                    // Malformed JSON, or a key holding the wrong type, is reported as status 5
                    // with the raw text after a "json err:" prefix.
                    listener.handleEvent(-47, 5, 0, "json err:" + json_string);
                    e.printStackTrace();
                }

                break;
            case -43:
                try {
                    json_string = new String(data_body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Same layout as the ping case, using tracertStatus and tracertData with the
                    // same default status of 1.
                    Integer status = 1;
                    String data_route = "";
                    JSONObject jsonObj = new JSONObject();
                    jsonObj = new JSONObject(json_string);
                    if (CommandRunner.hasKey(jsonObj, "param")) {
                        jsonObj = jsonObj.getJSONObject("param");
                        if (CommandRunner.hasKey(jsonObj, "tracertStatus"))
                            status = jsonObj.getInt("tracertStatus");
                        if (CommandRunner.hasKey(jsonObj, "tracertData"))
                            data_route = jsonObj.getString("tracertData");
                    } else {
                        if (CommandRunner.hasKey(jsonObj, "tracertStatus"))
                            status = jsonObj.getInt("tracertStatus");
                        if (CommandRunner.hasKey(jsonObj, "tracertData"))
                            data_route = jsonObj.getString("tracertData");
                    }
                    listener.handleEvent(-43, status, 0, data_route);
                } catch (JSONException e) {
                    listener.handleEvent(-43, 5, 0, "json err:" + json_string);
                    e.printStackTrace();
                }

                break;
            case -45:
                try {
                    json_string = new String(data_body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    String dataStr = "";
                    JSONObject jsonObj = new JSONObject();
                    jsonObj = new JSONObject(json_string);
                    if (CommandRunner.hasKey(jsonObj, "param")) {
                        jsonObj = jsonObj.getJSONObject("param");
                        if (CommandRunner.hasKey(jsonObj, "ifconfigData"))
                            dataStr = jsonObj.getString("ifconfigData");
                    } else if (CommandRunner.hasKey(jsonObj, "ifconfigData"))
                        dataStr = jsonObj.getString("ifconfigData");
                    // ifconfig results carry status 0 whenever parsing succeeds; only the text is
                    // taken from the reply.
                    listener.handleEvent(-45, 0, 0, dataStr);
                } catch (JSONException e) {
                    listener.handleEvent(-45, 5, 0, "json err:" + json_string);
                    e.printStackTrace();
                }

                break;
            case -44:

                try {
                    json_string = new String(data_body, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    String dataStr = "";
                    JSONObject jsonObj = new JSONObject();
                    jsonObj = new JSONObject(json_string);
                    if (CommandRunner.hasKey(jsonObj, "param")) {
                        jsonObj = jsonObj.getJSONObject("param");
                        if (CommandRunner.hasKey(jsonObj, "routeData"))
                            dataStr = jsonObj.getString("routeData");
                    } else if (CommandRunner.hasKey(jsonObj, "routeData"))
                        dataStr = jsonObj.getString("routeData");
                    // As with ifconfig, route text is forwarded with status 0.
                    listener.handleEvent(-44, 0, 0, dataStr);
                } catch (JSONException e) {
                    listener.handleEvent(-44, 5, 0, "json err:" + json_string);
                    e.printStackTrace();
                }

                break;
            case -31:
                // This event carries no body; it is forwarded with status 0 and null data.
                listener.handleEvent(-31, 0, 0, null);
                break;
            // Other event codes are dropped without notifying the listener.
            default:
                break;
        }
    }


    @Override
    public void setListener(EventHandler listener) {

    }

}

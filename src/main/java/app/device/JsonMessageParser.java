/*
 * Decodes framed replies into events for an EventHandler: a JSON file-information reply (-14), an
 * error-code reply (-13) and a timeout (-31). The listener comes only from the constructor,
 * because setListener ignores its argument and parseResponse returns null. For JSON replies the
 * payload is cut out of the frame, and its fields are passed on as handleEvent arguments.
 */
package app.device;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageParser implements ResponseHandler {
    public EventHandler listener;

    public JsonMessageParser(EventHandler observer) {
        this.listener = observer;
    }

    @Override
    public Object parseResponse(byte[] bytes) {
        return null;
    }

    @Override
    public void setListener(EventHandler observer) {

    }

    @Override
    public void onData(int i, int length, int i2, Object rev) {

        byte[] data = new byte[length];
        data = (byte[]) rev;
        byte[] jsondata = null;
        // Strips an 8-byte header and a 4-byte tail. For length 20, the 8 bytes at offsets 8 to 15
        // are copied; a length of 12 or less leaves jsondata null.
        if (length > 12) {
            jsondata = new byte[length - 8 - 4];
            System.arraycopy(data, 8, jsondata, 0, length - 8 - 4);
        }

        if (i == -14) {
            String str = "";
            try {
                // An empty or short frame yields "", which the JSONObject constructor rejects, so
                // such a frame ends in the json err event.
                str = jsondata == null ? "" : new String(jsondata, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            JSONObject jobj = new JSONObject();
            try {
                jobj = new JSONObject(str);
                JSONObject json2 = new JSONObject();
                int filetype = 0, filenum = 0;
                // Two layouts are accepted: lowercase keys nested under "param", or camelCase keys
                // at the top level. Counts that are missing stay 0.
                if (CommandRunner.hasKey(jobj, "param")) {
                    json2 = jobj.getJSONObject("param");
                    if (CommandRunner.hasKey(json2, "filetype")) {
                        filetype = json2.getInt("filetype");
                    }
                    if (CommandRunner.hasKey(json2, "filenumber")) {
                        filenum = json2.getInt("filenumber");
                    }
                    if (CommandRunner.hasKey(json2, "availablesize")) {
                        String availablesize = json2.getString("availablesize");
                    }
                    if (CommandRunner.hasKey(json2, "data")) {
                        JSONArray dataarr = json2.getJSONArray("data");

                    }
                    // Passes the file number as arg1 and the file type as arg2, with the param
                    // object, not the whole reply, as the data.
                    listener.handleEvent(i, filenum, filetype, json2);
                } else {
                    if (CommandRunner.hasKey(jobj, "fileType")) {
                        filetype = jobj.getInt("fileType");
                    }
                    if (CommandRunner.hasKey(jobj, "fileNumber")) {
                        filenum = jobj.getInt("fileNumber");
                    }
                    if (CommandRunner.hasKey(jobj, "availableSize")) {
                        String availablesize = jobj.getString("availableSize");
                    }
                    if (CommandRunner.hasKey(jobj, "data")) {
                        JSONArray dataarr = jobj.getJSONArray("data");
                    }
                    listener.handleEvent(i, filenum, filetype, jobj);
                }
            } catch (JSONException e) {
                // A parse failure is reported under the same type, with arg1 set to 5 and the raw
                // text in the data slot.
                listener.handleEvent(i, 5, 0, "json err:" + str);
                e.printStackTrace();
            }
        } else if (i == -13) {
            // The error code is the first byte after the 8-byte header.
            byte erCode = data[8];
            listener.handleEvent(i, erCode, 0, null);
        } else if (i == -31) {
            listener.handleEvent(-31, 0, 0, null);
        }

    }

}

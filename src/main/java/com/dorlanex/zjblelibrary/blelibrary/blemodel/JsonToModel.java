/*
 * Turns a device's JSON reply with short keys into the longer JSON that ReceiveEntity.toString
 * produces. msgToModelByStr reads the top-level keys a, e, m, rem, eq, rssi and ra into a
 * ReceiveEntity. It also parses the data array into ReceiveModel records built from ti, un, et and
 * ui. Any JSONException makes the whole result an empty string rather than partial output.
 */
package com.dorlanex.zjblelibrary.blelibrary.blemodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToModel {


    public static String msgToModelByStr(String str) {
        ReceiveEntity model;
        // Malformed input, for example "{" or text that is not an object, throws in the JSONObject
        // constructor and yields "".
        try {
            JSONObject json = new JSONObject(str);
            model = new ReceiveEntity();
            //1-1-1:method
            if (str.contains("\"a\"")) {
                String method = json.getString("a");
                if (!TextUtils.isEmpty(method)) {
                    model.setMethod(method);
                }
            }
            //1-1-2:code
            if (str.contains("\"e\"")) {
                String code = json.getString("e");
                if (!TextUtils.isEmpty(code)) {
                    model.setCode(code);
                }
            }
            //1-1-3:mac
            if (str.contains("\"m\"")) {
                String mac = json.getString("m");
                if (!TextUtils.isEmpty(mac)) {
                    model.setMac(mac);
                }
            }
            //1-1-4:rem
            if (str.contains("\"rem\"")) {
                String number = json.getString("rem");
                if (!TextUtils.isEmpty(number)) {
                    model.setNumber(number);
                }
            }
            //1-1-5:eq
            if (str.contains("\"eq\"")) {
                String electricity = json.getString("eq");
                if (!TextUtils.isEmpty(electricity)) {
                    model.setElectricity(electricity);
                }
            }
            //1-1-6:rssi
            if (str.contains("\"rssi\"")) {
                String rssi = json.getString("rssi");
                if (!TextUtils.isEmpty(rssi)) {
                    model.setRssi(rssi);
                }
            }
            //1-1-7:ra
            if (str.contains("\"ra\"")) {
                String random = json.getString("ra");
                if (!TextUtils.isEmpty(random)) {
                    model.setRandom(random);
                }
            }
            //1-1-8:data
            if (str.contains("\"data\"")) {
                // getString on an array value returns its JSON text, which is parsed again here. A
                // data value that is not array text throws and gives "".
                String dataStr = json.getString("data");

                JSONArray jsonArray = new JSONArray(dataStr);

                // An empty array leaves data unset, so the output omits the data key.
                if (jsonArray.length() > 0) {
                    List<ReceiveModel> mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ReceiveModel dataModel = new ReceiveModel();
                        //2-1:ti
                        if (jsonObject.has("ti")) {
                            String ti = jsonObject.getString("ti");
                            if (!TextUtils.isEmpty(ti)) {
                                dataModel.setUseTime(ti);
                            }
                        }
                        //2-2:un
                        if (jsonObject.has("un")) {
                            String un = jsonObject.getString("un");
                            if (!TextUtils.isEmpty(un)) {
                                dataModel.setUseDeviceNum(un);
                            }
                        }
                        //2-3:et
                        if (jsonObject.has("et")) {
                            String et = jsonObject.getString("et");
                            if (!TextUtils.isEmpty(et)) {
                                dataModel.setEventType(et);
                            }
                        }
                        //2-4:ui
                        if (jsonObject.has("ui")) {
                            String ui = jsonObject.getString("ui");
                            if (!TextUtils.isEmpty(ui)) {
                                dataModel.setThingId(ui);
                            }
                        }
                        // Every element is kept even with no known keys; its missing fields later
                        // print as the string "null".
                        mList.add(dataModel);
                    }
                    model.setData(mList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return model.toString();
    }

}

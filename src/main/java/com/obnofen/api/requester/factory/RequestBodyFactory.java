/*
 * Turns network scans, device info and stored records into encrypted request bodies.
 * selfLearningBody builds a JSON upload of many records, gzips it and encrypts it. locationBody
 * builds a single location query that includes device identifiers, and encrypts it without
 * compression. Both use netJson for the clientInfo block and bodyToByte for AES encryption with
 * the SDK secret key. Both return an empty byte array, rather than throwing, when encryption
 * fails.
 */
package com.obnofen.api.requester.factory;

import android.os.Build;
import android.text.TextUtils;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.util.AESCrypt;
import com.obnofen.api.util.LogUtil;
import com.loc.utils.GzipUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class RequestBodyFactory {
    public static byte[] selfLearningBody(NetInfo netInfo, DeviceInfo deviceInfo, List<UploadDataBean> list) {
        JSONObject root = new JSONObject();
        // Stays empty unless every step through encryption succeeds, so an exception caught before
        // bodyToByte yields a zero-length body.
        byte[] data = new byte[0];
        try {
            // false keeps IMEI and IMSI out of the upload's clientInfo.
            root.putOpt("clientInfo", netJson(netInfo, deviceInfo, false));
            JSONArray upRecsJSONArray = new JSONArray();
            for (UploadDataBean itemData : list) {
                JSONObject item = new JSONObject();

                // Cell lists are built only when the device reports an IMSI; without one, records
                // carry no cellInfos key at all.
                if (!TextUtils.isEmpty(deviceInfo.getIMSI())) {
                    JSONArray cellJSONArry = new JSONArray();
                    for (NetInfo.CellItem cellItem : itemData.getCellinfos()) {
                        // Cells whose cid falls outside 0 to 0x0fffffff (268435455) are skipped.
                        if (cellItem.getCid() >= 0 && cellItem.getCid() <= 0x0fffffff) {
                            JSONObject cell = new JSONObject();
                            cell.putOpt("mcc", cellItem.getMcc());
                            cell.putOpt("mnc", cellItem.getMnc());
                            cell.putOpt("lac", cellItem.getLac());
                            cell.putOpt("cid", cellItem.getCid());
                            // sid is sent only when nonzero and rss only when below zero, so a
                            // zero or positive rss is left out.
                            if (cellItem.getSid() != 0) {
                                cell.putOpt("sid", cellItem.getSid());
                            }
                            if (cellItem.getRss() < 0) {
                                cell.putOpt("rss", cellItem.getRss());
                            }
                            cellJSONArry.put(cell);
                        }
                    }
                    item.put("cellInfos", cellJSONArry);
                }

                JSONArray wlansJSONArray = new JSONArray();
                for (NetInfo.WifiItem wifiItem : itemData.getWlans()) {
                    JSONObject wifi = new JSONObject();
                    // Wi-Fi entries with an empty name are left out entirely.
                    if (!TextUtils.isEmpty(wifiItem.getWlanName())) {
                        wifi.putOpt("wlanName", wifiItem.getWlanName());
                        wifi.putOpt("wlanId", wifiItem.getWlanId());
                        wifi.putOpt("wlanRss", wifiItem.getWlanRss());
                        wlansJSONArray.put(wifi);
                    }
                }
                item.putOpt("wlans", wlansJSONArray);
                // Each record keeps its own time, plus its altitude, latitude and longitude under
                // locationInfo.
                item.putOpt("time", itemData.getTime());

                JSONObject itemLocation = new JSONObject();
                itemLocation.putOpt("altitude", itemData.getAltitude());
                itemLocation.putOpt("latitude", itemData.getLatitude());
                itemLocation.putOpt("longitude", itemData.getLongitude());
                item.putOpt("locationInfo", itemLocation);

                upRecsJSONArray.put(item);
            }
            root.putOpt("uprecs", upRecsJSONArray);
            String rs = root.toString();

            byte[] gzipCompressRs = GzipUtil.compress(rs.getBytes("UTF-8"));
            // ISO-8859-1 maps each byte to one char, so the gzip bytes survive the trip through a
            // String into encryption.
            rs = new String(gzipCompressRs, "ISO-8859-1");

            data = bodyToByte(rs);
            byte[] body = data;
            // Decrypts the finished body back for the debug log. data is already set at this
            // point, so an exception here is caught and the encrypted body is still returned.
            LogUtil.debug(AESCrypt.aesDecrypt(new String(body),LocationSDK.getSecretKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * isReal decides whether IMEI and IMSI are added; location queries pass true and uploads pass
     * false.
     */
    private static JSONObject netJson(NetInfo netInfo, DeviceInfo deviceInfo, boolean isReal) throws JSONException {
        JSONObject position = new JSONObject();
        position.putOpt("userAgent", deviceInfo.getOs());
        position.putOpt("network", netInfo.getNetType());
        position.putOpt("version", "3.0");
        if (isReal) {
            position.putOpt("imei", deviceInfo.getIMEI());
            position.putOpt("imsi", deviceInfo.getIMSI());
        }
        return position;
    }

    /**
     * AES-encrypts content with the SDK secret key and returns the result as UTF-8 bytes, or an
     * empty array on any exception.
     */
    private static byte[] bodyToByte(String content) {
        byte[] bytes;
        try {
            bytes = AESCrypt.aesEncrypt(content,LocationSDK.getSecretKey()).getBytes("UTF-8");
            new String(bytes, "UTF-8");
            return bytes;

        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new byte[0];
    }


    public static byte[] locationBody(NetInfo netInfo, DeviceInfo deviceInfo,
                                                 NetOption option, Map<String, String> params) {
        JSONObject root = new JSONObject();
        JSONArray wlans;

        try {
            root.putOpt("clientInfo",
                    netJson(netInfo, deviceInfo, true));
            root.putOpt("needAddress", option.isNeedAddress());
            // The coord field is always the literal WGS.
            root.putOpt("coord", "WGS");
            String IMSI = deviceInfo.getIMSI();
            if (!TextUtils.isEmpty(IMSI)) {
                JSONArray cells = new JSONArray();
                for (NetInfo.CellItem cellItem : netInfo.getCellItems()) {
                    JSONObject cell = new JSONObject();
                    // From Android Q on, MCC and MNC always come from deviceInfo, even when zero;
                    // earlier versions use deviceInfo only when its MCC is nonzero.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cell.putOpt("mcc", deviceInfo.getMcc());
                        cell.putOpt("mnc", deviceInfo.getMnc());
                    } else if (deviceInfo.getMcc() != 0){
                        cell.putOpt("mcc", deviceInfo.getMcc());
                        cell.putOpt("mnc", deviceInfo.getMnc());
                    } else {
                        // Derive MCC/MNC from the IMSI prefix
                        cell.putOpt("mcc", Integer.parseInt(IMSI.substring(0, 3)));
                        // Assumes the IMSI starts with at least five digits; otherwise substring
                        // or parseInt throws, and only JSONException is caught here. For an IMSI
                        // starting 12305, mcc is 123 and mnc is 5.
                        String mnc = IMSI.substring(3, 5);
                        if (mnc.startsWith("0")) {
                            mnc = mnc.substring(1, 2);
                            cell.putOpt("mnc", Integer.parseInt(mnc));
                        } else {
                            cell.putOpt("mnc", Integer.parseInt(mnc));
                        }
                    }

                    cell.putOpt("lac", cellItem.getLac());
                    cell.putOpt("cid", cellItem.getCid());
                    if (cellItem.getSid() != 0) {
                        cell.putOpt("sid", cellItem.getSid());
                    }
                    if (cellItem.getRss() < 0) {
                        cell.putOpt("rss", cellItem.getRss());
                    }

                    cells.put(cell);
                }
                root.putOpt("cellInfos", cells);
            } else {
                // Without an IMSI, each cell's own MCC and MNC are used, and a null or empty cell
                // list gives an empty array.
                JSONArray cells = new JSONArray();
                if (netInfo.getCellItems() != null && netInfo.getCellItems().size() != 0) {
                    for (NetInfo.CellItem cellItem : netInfo.getCellItems()) {
                        JSONObject cell = new JSONObject();
                        cell.putOpt("mnc", cellItem.getMnc());
                        cell.putOpt("mcc", cellItem.getMcc());
                        cell.putOpt("lac", cellItem.getLac());
                        cell.putOpt("cid", cellItem.getCid());
                        if (cellItem.getSid() != 0) {
                            cell.putOpt("sid", cellItem.getSid());
                        }
                        if (cellItem.getRss() < 0) {
                            cell.putOpt("rss", cellItem.getRss());
                        }
                        cells.put(cell);
                    }
                }
                root.putOpt("cellInfos", cells);
            }

            // A fix is included only for a positive latitude; zero or negative latitudes leave
            // locationInfo out.
            if (option.getLatitude() > 0) {
                JSONObject locationInfo = new JSONObject();
                locationInfo.putOpt("latitude", option.getLatitude());
                locationInfo.putOpt("longitude", option.getLongtitude());
                locationInfo.putOpt("altitude", option.getAltitude());
                locationInfo.putOpt("accuracy", option.getAccuracy());
                root.putOpt("locationInfo", locationInfo);
            }

            wlans = new JSONArray();
            // Unlike the upload body, every Wi-Fi entry is sent, including entries with an empty
            // name.
            for (NetInfo.WifiItem itemWLan : netInfo.getWifiItems()) {
                JSONObject wlan = new JSONObject();
                wlan.putOpt("wlanName", itemWLan.getWlanName());
                wlan.putOpt("wlanId", itemWLan.getWlanId());
                wlan.putOpt("wlanRss", itemWLan.getWlanRss());
                wlans.put(wlan);
            }
            root.putOpt("wlans", wlans);

            // params is always present, as an empty object when the map is null or empty.
            JSONObject paramsObject=new JSONObject();
            if (params != null && !params.isEmpty()){
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                Map.Entry<String, String> entry = null;
                while (iterator.hasNext()){
                    entry = iterator.next();
                    paramsObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
            root.putOpt("params",paramsObject);

        } catch (JSONException e) {
            // After a JSONException, the partly built root is still encrypted and returned.
            e.printStackTrace();
        }

        LogUtil.info("response body:" + root.toString());
        // Unlike selfLearningBody, the JSON here is encrypted without gzip.
        return bodyToByte(root.toString());
    }


}

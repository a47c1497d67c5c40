/*
 * Turns server JSON replies into SDK objects, filling and returning the object or list the caller
 * passes in. A located-fix reply fills a CmccLocation, a POI search reply appends GeoFence
 * entries, and a reverse-geocode reply adds address fields to an existing CmccLocation. Boundary
 * strings inside POI records go through strToDPointArray, which turns delimited coordinate text
 * into DPoint lists. Failures are handled differently per method: the fix parser stores an error
 * code on the location, while the fence and reverse-geocode parsers print the stack trace and
 * return what was filled so far.
 */
package com.obnofen.api.util;

import android.text.TextUtils;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.DistrictItem;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.PoiItem;
import com.obnofen.api.location.CmccLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将服务器返回的JSON 格式字符串转换成CmccLocation对象
 */
public class ResultConverter {

    /**
     * 解析服务器返回的JSON字符串
     *
     * @param str      服务器返回的JSON对象
     * @param location 要填充的CmccLocation
     */
    public final static CmccLocation netResultToCmccLocation(JSONObject str,
                                                             CmccLocation location) {
        try {
            // optInt yields 0 when "code" is missing or not numeric, so such replies take the
            // failure branch with error code 6.
            int code = str.optInt("code");
            if (code == 1000) {
                // getJSONObject throws when "result" is absent or not an object; that is the only
                // call in this block that can throw, and it leads to error code 5.
                JSONObject jsonObject = str.getJSONObject("result");
                location.setProvider(jsonObject.optString("provider"));
                String providerName = jsonObject.optString("provider");
                // Location type follows the provider text: missing or empty gives type 5 and
                // provider "gps", "1" gives type 1 and "lbs", any other value gives type 4 and
                // "lbs".
                if (TextUtils.isEmpty(providerName)) {
                    //上文 provider 属性为空时 为GPS定位结果
                    location.setLocationType(5);
                    location.setProvider("gps");
                }else if(providerName.equals("1")){
                    location.setLocationType(1);
                    location.setProvider("lbs");
                } else {
                    location.setLocationType(4);
                    location.setProvider("lbs");

                }
                // optDouble yields NaN, not 0, for a missing or non-numeric coordinate, so callers
                // may see NaN latitude, longitude or altitude.
                location.setLatitude(jsonObject.optDouble("latitude"));
                location.setLongitude(jsonObject.optDouble("longitude"));
                location.setAltitude(jsonObject.optDouble("altitude"));
                location.setAccuracy((float) jsonObject.optDouble("accuracy"));
                // optString yields an empty string for absent keys, so address fields are never
                // left null by this block.
                location.setAddress(jsonObject.optString("address"));
                location.setCountry(jsonObject.optString("country"));
                location.setProvince(jsonObject.optString("province"));
                location.setCity(jsonObject.optString("city"));
                location.setDistrict(jsonObject.optString("district"));
                location.setStreet(jsonObject.optString("street"));
                location.setStreetNum(jsonObject.optString("streetNum"));
                location.setCityCode(jsonObject.optString("cityCode"));
                location.setAdCode(jsonObject.optString("adCode"));
                location.setPoiName(jsonObject.optString("poiName"));
                location.setAoiName(jsonObject.optString("aoiName"));
                location.setDescription(jsonObject.optString("description"));
            } else {
                location.setErrorCode(6);
                location.setErrorInfo(ErrorInfoUtil
                        .codeToInfo(6));
            }
        } catch (JSONException e) {
            location.setErrorCode(5);
            location.setErrorInfo(ErrorInfoUtil
                    .codeToInfo(5));
        }
        return location;
    }

    /**
     * Only replies whose "info" is "OK" add entries; a missing "info" throws inside the try and
     * the list comes back unchanged. Exceptions other than JSONException, such as a malformed
     * boundary number, propagate to the caller.
     */
    public static List<GeoFence> resultToGeoFence(JSONObject str, List<GeoFence> list) throws Exception {
        try {
            String status = str.getString("info");
            if (status != null && status.equals("OK")) {
                // The value is discarded, but getString throws when "infocode" is absent, which
                // stops parsing before any POI is added.
                str.getString("infocode");
                if (str.has("poi")) {
                    JSONArray jsonArray = str
                            .getJSONArray("poi");
                    if (jsonArray == null) {
                        return list;
                    }
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject poi = jsonArray
                                .getJSONObject(i);
                        // If a later element fails, the fences already added stay in the list.
                        GeoFence daPoi = parseJSONToGeoFence(poi);

                        list.add(daPoi);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one GeoFence holding a PoiItem and a single-element DistrictItem list; a null record
     * gives null, and each absent key leaves its field at the item's default.
     */
    private static GeoFence parseJSONToGeoFence(JSONObject o) throws Exception {
        GeoFence geoFence = null;
        if (o != null) {
            geoFence = new GeoFence();
            PoiItem poiItem = new PoiItem();
            DistrictItem districtItem = new DistrictItem();

            if (o.has("NAME")) {

                String poiname = o.optString("NAME");
                poiItem.setPoiName(poiname);
            }
            if (o.has("CITY_NAME")) {

                poiItem.setCity(o.optString("CITY_NAME"));
            }
            if (o.has("ADDRESS")) {

                poiItem.setAddress(o.optString("ADDRESS"));
            }
            if (o.has("TELEPHONE")) {

                poiItem.setTel(o.optString("TELEPHONE"));

            }

            // An empty X or Y string is skipped so the coordinate keeps its default instead of
            // being parsed.
            if (o.has("X") && !o.optString("X").equals("")) {

                poiItem.setLon(o.optDouble("X"));
            }
            if (o.has("Y") && !o.optString("Y").equals("")) {

                poiItem.setLat(o.optDouble("Y"));
            }

            if (o.has("POIID")) {

                poiItem.setPoiId(o.optString("POIID"));
            }
            if (o.has("ADMIN_NAME")) {

                poiItem.setAdname(o.optString("ADMIN_NAME"));
            }
            if (o.has("PROVINCE_NAME")) {

                poiItem.setProvince(o.optString("PROVINCE_NAME"));
            }
            geoFence.setPoiItem(poiItem);

            if (o.has("citycode")) {

                districtItem.setCityCode(o.optString("citycode"));
            }
            if (o.has("adcode")) {

                districtItem.setAdCode(o.optString("adcode"));
            }

            // ADMIN_NAME feeds both the POI's admin name and the district name.
            if (o.has("ADMIN_NAME")) {

                districtItem.setDistrictName((o.optString("ADMIN_NAME")));
            }
            if (o.has("EX033") && !TextUtils.isEmpty(o.getString("EX033"))) {
                String polyStr = o.optString("EX033");
                // The split arguments are regular expressions, hence the escaped pipe. For example
                // "116.3|39.9;116.4|40.0" yields two points, each built as DPoint(39.9, 116.3) and
                // DPoint(40.0, 116.4).
                districtItem.setPolyline(strToDPointArray(polyStr, "\\|", ";"));
            }

            List<DistrictItem> districtItemList = new ArrayList<DistrictItem>();
            districtItemList.add(districtItem);
            geoFence.setDistrictItems(districtItemList);
        }
        return geoFence;
    }

    /**
     * Both separators are passed to String.split, so they are regular expressions. Empty
     * separators or empty input throw a plain Exception, and a non-numeric part throws
     * NumberFormatException from Double.parseDouble.
     */
    public static ArrayList<DPoint> strToDPointArray(String str, String singleSplit, String doubleSplit)
            throws Exception {
        ArrayList<DPoint> dPoints = new ArrayList<DPoint>();

        if ("".equals(singleSplit)) {
            throw new Exception("empty single split string");
        } else if ("".equals(doubleSplit)) {
            throw new Exception("empty double split string");
        } else if ("".equals(str)) {
            throw new Exception("empty input str");
        }


        // With equal separators the text is one flat run of numbers read as x,y pairs: "1,2,3,4"
        // split on "," gives DPoint(2,1) and DPoint(4,3), and an odd trailing number is parsed but
        // never added.
        if (singleSplit.equals(doubleSplit)) {


            String[] point = str.split(doubleSplit);
            double x = 0;
            for (int i = 0; i < point.length; i++) {
                if (i % 2 == 0) {
                    x = Double.parseDouble(point[i]);
                } else {
                    double y = Double.parseDouble(point[i]);


                    // The first number of each pair becomes the second DPoint argument.
                    DPoint dPoint = new DPoint(y, x);

                    dPoints.add(dPoint);
                }
            }
        } else {

            String[] strPoints = str.split(doubleSplit);
            for (int i = 0; i < strPoints.length; i++) {

                String[] point = strPoints[i].split(singleSplit);
                // Chunks with fewer than two parts are skipped, and parts beyond the second are
                // ignored.
                if (point.length >= 2) {
                    double x = Double.parseDouble(point[0]);
                    double y = Double.parseDouble(point[1]);


                    DPoint dPoint = new DPoint(y, x);


                    dPoints.add(dPoint);
                }
            }
        }
        return dPoints;
    }

    /**
     * Adds reverse-geocode address fields to an existing location; a status of "0", a missing
     * status or any JSON error returns the location with whatever had been set before.
     */
    public static CmccLocation resultToLocation(JSONObject str,
                                                CmccLocation location) {
        try {
            String status_str = str.getString("status");

            if (status_str.equals("0")) {
                return location;
            } else {
                JSONObject regeocode = null;
                // getJSONObject throws rather than returning null when "regeocode" is not an
                // object, which ends in the catch.
                if (str.has("regeocode") && str.getJSONObject("regeocode") != null) {
                    regeocode = str.getJSONObject("regeocode");
                    location.setAddress(regeocode.optString("formatted_address"));
                    if (regeocode.has("addressComponent")) {
                        // The component is read as text and reparsed; text equal to "null" is
                        // skipped, and text that is not a JSON object throws, leaving only the
                        // formatted address set.
                        String addressComponent_str = regeocode.optString("addressComponent");
                        if (!"null".equals(addressComponent_str)) {
                            JSONObject addressComponent = new JSONObject(addressComponent_str);
                            if (addressComponent.has("adcode")) {
                                location.setAdCode(addressComponent.optString("adcode"));
                            }
                            if (addressComponent.has("city")) {
                                location.setCity(addressComponent.optString("city"));
                            }
                            if (addressComponent.has("citycode")) {
                                location.setCityCode(addressComponent.optString("citycode"));
                            }
                            if (addressComponent.has("district")) {
                                location.setDistrict(addressComponent.optString("district"));
                            }
                            if (addressComponent.has("province")) {
                                location.setProvince(addressComponent.optString("province"));
                            }
                            // The country is set to this fixed value whenever the component
                            // parses, regardless of its content.
                            location.setCountry("中国");
                            if (addressComponent.has("aoiName")) {
                                // The component's aoiName is stored in the location's POI name.
                                location.setPoiName(addressComponent.optString("aoiName"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return location;
        }
        return location;
    }
}

// Stand-in for com.baidu.mapapi.cloud.CloudPoiInfo (Baidu map SDK, cloud search): one POI of a cloud search answer;
// fields other than the standard ones go to extras.
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudPoiInfo {
    private static final List<String> KNOWN = Arrays.asList("uid", "geotable_id", "title", "name", "address",
            "province", "city", "district", "tags", "tag", "distance", "weight", "location");
    public String uid, title, address, province, city, district, tags;
    public int geotableId, distance, weight;
    public double latitude, longitude;
    public final Map<String, Object> extras = new HashMap<>();

    static List<CloudPoiInfo> parseList(JSONArray array) throws JSONException {
        List<CloudPoiInfo> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(parse(array.getJSONObject(i)));
        return list;
    }

    // location is [lng, lat] in search answers and {"lat":…, "lng":…} in reverse geocoding answers
    static double[] latLng(Object location) throws JSONException {
        if (location instanceof JSONArray) {
            JSONArray a = (JSONArray) location;
            return new double[]{a.getDouble(1), a.getDouble(0)};
        }
        if (location instanceof JSONObject) {
            JSONObject o = (JSONObject) location;
            return new double[]{o.getDouble("lat"), o.getDouble("lng")};
        }
        return new double[2];
    }

    static CloudPoiInfo parse(JSONObject o) throws JSONException {
        CloudPoiInfo p = new CloudPoiInfo();
        p.uid = o.optString("uid");
        p.geotableId = o.optInt("geotable_id");
        p.title = o.optString("title", o.optString("name"));
        p.address = o.optString("address");
        p.province = o.optString("province");
        p.city = o.optString("city");
        p.district = o.optString("district");
        p.tags = o.optString("tags", o.optString("tag"));
        p.distance = o.optInt("distance");
        p.weight = o.optInt("weight");
        double[] ll = latLng(o.opt("location"));
        p.latitude = ll[0];
        p.longitude = ll[1];
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!KNOWN.contains(key)) p.extras.put(key, o.get(key));
        }
        return p;
    }
}

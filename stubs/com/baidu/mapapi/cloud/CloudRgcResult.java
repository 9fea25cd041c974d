// Stand-in for com.baidu.mapapi.cloud.CloudRgcResult (Baidu map SDK): answer of a cloud reverse geocoding:
// {"status":0,"message":…,"location":{"lat","lng"},"address_component":{…},"formatted_address":…,"pois":[…],
// "customPois":[…],"recommended_location_description":…}; a missing status counts as failure (1).
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudRgcResult {
    public static class AddressComponents {
        public String country, province, city, district, street, streetNumber;
    }

    public int status;
    public String message, formattedAddress, customLocationDescription;
    public double latitude, longitude;
    public AddressComponents addressComponents;
    public List<CloudPoiInfo> pois = new ArrayList<>(), customPois = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.optInt("status", 1);
        message = json.optString("message");
        double[] ll = CloudPoiInfo.latLng(json.opt("location"));
        latitude = ll[0];
        longitude = ll[1];
        JSONObject c = json.optJSONObject("address_component");
        if (c != null) {
            addressComponents = new AddressComponents();
            addressComponents.country = c.optString("country");
            addressComponents.province = c.optString("province");
            addressComponents.city = c.optString("city");
            addressComponents.district = c.optString("district");
            addressComponents.street = c.optString("street");
            addressComponents.streetNumber = c.optString("street_number");
        }
        formattedAddress = json.optString("formatted_address");
        customLocationDescription = json.optString("recommended_location_description");
        pois = CloudPoiInfo.parseList(json.optJSONArray("pois"));
        customPois = CloudPoiInfo.parseList(json.optJSONArray("customPois"));
    }
}

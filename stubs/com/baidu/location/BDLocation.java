// Stand-in for com.baidu.location.BDLocation (Baidu location SDK): a platform Location; address parts come from its
// extras ("addr", "province", "city", "cityCode", "district"), empty when absent.
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    private String extra(String key) {
        Bundle extras = location.getExtras();
        String value = extras == null ? null : extras.getString(key);
        return value == null ? "" : value;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getAddrStr() {
        return extra("addr");
    }

    public String getProvince() {
        return extra("province");
    }

    public String getCity() {
        return extra("city");
    }

    public String getCityCode() {
        return extra("cityCode");
    }

    public String getDistrict() {
        return extra("district");
    }
}

// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration (Baidu map SDK): only its LocationMode is used.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}

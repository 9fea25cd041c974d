// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK): no map engine to start, nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}

// Stand-in for com.baidu.platform.comjni.map.cloud.ICloudCenter (Baidu map SDK): the cloud search center that the
// project's class a implements: a listener, then cloud search, detail search and reverse geocoding by URL.
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}

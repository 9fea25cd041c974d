// Stand-in for com.baidu.mapapi.cloud.CloudSearchResult (Baidu map SDK): answer of a cloud (nearby/local/bound) search:
// {"status":0,"message":…,"total":…,"size":…,"contents":[poi…]}; a missing status counts as failure (1).
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {
    public int status, total, size;
    public String message;
    public List<CloudPoiInfo> poiList = new ArrayList<>();

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.optInt("status", 1);
        message = json.optString("message");
        total = json.optInt("total");
        size = json.optInt("size");
        poiList = CloudPoiInfo.parseList(json.optJSONArray("contents"));
    }
}

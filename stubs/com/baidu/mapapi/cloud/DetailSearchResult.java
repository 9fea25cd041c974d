// Stand-in for com.baidu.mapapi.cloud.DetailSearchResult (Baidu map SDK): answer of a cloud detail search:
// {"status":0,"message":…,"contents":[poi]} (or "content":poi); a missing status counts as failure (1).
package com.baidu.mapapi.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailSearchResult {
    public int status;
    public String message;
    public CloudPoiInfo poiInfo;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.optInt("status", 1);
        message = json.optString("message");
        JSONArray contents = json.optJSONArray("contents");
        JSONObject content = contents != null && contents.length() > 0 ? contents.getJSONObject(0) : json.optJSONObject("content");
        if (content != null) poiInfo = CloudPoiInfo.parse(content);
    }
}

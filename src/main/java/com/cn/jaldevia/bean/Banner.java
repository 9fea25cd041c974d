/*
 * Holds one banner entry as six string fields. The sample above omits Image, which stays null
 * until set.
 */
package com.cn.jaldevia.bean;

public class Banner {
	/**
	 * {"Id":"16",
	 * "Title":"品牌",
	 * "Type":"0",
	 * "Param":"39",
	 * "OrderIndex":"1"}
	 */

    String Id;
    String Image;
    String Title;
    String Type;
    String Param;
    /**
     * OrderIndex is a string ("1" in the sample), so sorting banners by it needs parsing first;
     * compared as text, "10" would sort before "2".
     */
    String OrderIndex;


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getParam() {
        return Param;
    }

    public void setParam(String param) {
        Param = param;
    }

    public String getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        OrderIndex = orderIndex;
    }
}

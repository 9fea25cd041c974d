package com.cn.jaldevia.bean;

/**
 * A merchant shown in a shop list: name and image.
 */
public class ShopGoods {
    /**
     * Read-only, with no setters.
     */
    String Name;
    String ImageUrl;

    public String getName() {
        return Name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }
}

/*
 * Groups a date string with a list of images. The list starts empty, and setImageList stores the
 * caller's list itself rather than a copy, so the getter returns non-null unless null is set.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumList {
    String Date;
    List<com.cn.jaldevia.bean.ImageList> ImageList = new ArrayList<>();

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public List<com.cn.jaldevia.bean.ImageList> getImageList() {
        return ImageList;
    }

    public void setImageList(List<com.cn.jaldevia.bean.ImageList> imageList) {
        ImageList = imageList;
    }
}

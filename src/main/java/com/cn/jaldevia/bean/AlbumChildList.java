/*
 * Pairs an image source with its thumbnail source as two strings, each null until its setter is
 * called.
 */
package com.cn.jaldevia.bean;

public class AlbumChildList {
    String Src;
    String ThumbSrc;

    public String getSrc() {
        return Src;
    }

    public void setSrc(String src) {
        Src = src;
    }

    public String getThumbSrc() {
        return ThumbSrc;
    }

    public void setThumbSrc(String thumbSrc) {
        ThumbSrc = thumbSrc;
    }
}

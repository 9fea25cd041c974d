package com.cn.jaldevia.bean;

/**
 * The answer of an image upload: data holds the stored image's Src.
 */
public class ThumImageInfo {
    private String err;
    private String msg;
    /**
     * Reuses ImageList, so the stored image's address is read with getSrc.
     */
    private ImageList data;

    public String getErr() {
        return err;
    }

    public ImageList getData() {
        return data;
    }
}

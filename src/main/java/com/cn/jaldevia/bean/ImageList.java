package com.cn.jaldevia.bean;

import java.io.Serializable;

/**
 * One image of a product, post or comment; carried in Intents, so Serializable.
 */
public class ImageList implements Serializable {
    /**
     * Src is the only field, so it is all that travels in the Intent.
     */
    String Src;

    public String getSrc() {
        return Src;
    }
}

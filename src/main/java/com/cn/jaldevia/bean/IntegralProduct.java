/*
 * Read-only holder for a points product: id, name, default image and the number of points, all as
 * strings.
 */
package com.cn.jaldevia.bean;

/**
 * A product bought with points.
 */
public class IntegralProduct {
    String Id;
    String Name;
    String DefaultImage;
    String Integral;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getDefaultImage() {
        return DefaultImage;
    }

    public String getIntegral() {
        return Integral;
    }
}

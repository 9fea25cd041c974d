package com.cn.jaldevia.bean;

/**
 * One product inside a home block (HotProduct.Items, Menu.ProductList). Param is the product id
 * a click opens.
 */
public class HotProductItem {
    String Id;
    String Name;
    /**
     * Image and DefaultImage are both present, and either may be the one shown.
     */
    String Image;
    String DefaultImage;
    String Price;
    String Param;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getImage() {
        return Image;
    }

    public String getDefaultImage() {
        return DefaultImage;
    }

    public String getPrice() {
        return Price;
    }

    public String getParam() {
        return Param;
    }
}

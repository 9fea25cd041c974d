/*
 * Holds a status code, a message, an untyped act value and a DataBean payload as plain objects.
 * DataBean groups a banner with a title and background image, a list of Banner items, a YoGo
 * section with a title and background colour, and a list of product entries. No method does more
 * than read or replace one field, so nothing is checked or converted. Callers fill the objects
 * through the setters and read them back through the getters.
 */
package com.cn.jaldevia.bean;

import java.util.ArrayList;
import java.util.List;

public class YoGoBeanData {

    /**
     * Stays 0 until setErr is called, because an int field cannot be null.
     */
    private int err;
    private String msg;
    /**
     * Typed as Object, so any value can be stored here, and callers must check its runtime type
     * before casting it.
     */
    private Object act;
    private DataBean data;

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getAct() {
        return act;
    }

    public void setAct(Object act) {
        this.act = act;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested, so a DataBean can be built without an enclosing YoGoBeanData instance.
     */
    public static class DataBean {

        /**
         * Shares its name with the Banner class used by BannerList. In a type position such as
         * ArrayList<Banner>, the name still refers to the class, not to this field.
         */
        private BannerBean Banner;

        /**
         * Package-private and starts as an empty list, so getBannerList returns an empty list
         * rather than null until setBannerList replaces it. ProductList below has no starting
         * value and stays null until set.
         */
        ArrayList<Banner> BannerList = new ArrayList<Banner>();
        public ArrayList<Banner> getBannerList() {
            return BannerList;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to it show through
         * getBannerList. Passing null makes the getter return null.
         */
        public void setBannerList(ArrayList<Banner> bannerList) {
            BannerList = bannerList;
        }


        private YoGoBean YoGo;
        private List<ProductListBean> ProductList;

        public BannerBean getBanner() {
            return Banner;
        }

        public void setBanner(BannerBean Banner) {
            this.Banner = Banner;
        }

        public YoGoBean getYoGo() {
            return YoGo;
        }

        public void setYoGo(YoGoBean YoGo) {
            this.YoGo = YoGo;
        }

        public List<ProductListBean> getProductList() {
            return ProductList;
        }

        public void setProductList(List<ProductListBean> ProductList) {
            this.ProductList = ProductList;
        }

        public static class BannerBean {

            private String BgImage;
            private String Title;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getBgImage() {
                return BgImage;
            }

            public void setBgImage(String BgImage) {
                this.BgImage = BgImage;
            }
        }

        public static class YoGoBean {

            private String BgColor;
            private String Title;

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getBgColor() {
                return BgColor;
            }

            public void setBgColor(String BgColor) {
                this.BgColor = BgColor;
            }
        }

        public static class ProductListBean {

            private String Key;
            private int Type;
            private String Tag;
            private int Id;

            /**
             * Name is declared after its getter and setter, which has no effect because Java
             * fields are visible throughout the class body.
             */
            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
            private String Name;
            private String ProductName;
            /**
             * ProductPrice, PriceMarket and Price are doubles, so sums of them can carry binary
             * rounding error; for example, 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double ProductPrice;
            private String DefaultImage;
            private double PriceMarket;
            private double Price;
            private int OrderIndex;
            private int Stock;
            private int ProductId;

            /**
             * Id and ProductId are separate ints with no link kept between them, and each one
             * reads 0 when it was never set.
             */
            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double price) {
                Price = price;
            }

            public String getDefaultImage() {
                return DefaultImage;
            }

            public void setDefaultImage(String defaultImage) {
                DefaultImage = defaultImage;
            }


            public int getProductId() {
                return ProductId;
            }

            public void setProductId(int productId) {
                ProductId = productId;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String productName) {
                ProductName = productName;
            }

            public double getProductPrice() {
                return ProductPrice;
            }

            public void setProductPrice(double productPrice) {
                ProductPrice = productPrice;
            }

            public double getPriceMarket() {
                return PriceMarket;
            }

            public void setPriceMarket(double priceMarket) {
                PriceMarket = priceMarket;
            }

            public int getType() {
                return Type;
            }

            public void setType(int type) {
                Type = type;
            }

            public String getTag() {
                return Tag;
            }

            public void setTag(String tag) {
                Tag = tag;
            }

            public String getKey() {
                return Key;
            }

            public void setKey(String key) {
                Key = key;
            }



            public int getOrderIndex() {
                return OrderIndex;
            }

            public void setOrderIndex(int orderIndex) {
                OrderIndex = orderIndex;
            }

            public int getStock() {
                return Stock;
            }

            public void setStock(int stock) {
                Stock = stock;
            }
        }
    }
}

/*
 * Models a reply with an int error code, a message, an untyped act slot and a data section holding
 * two lists, one of brand entries and one of product entries. The outer object leads to DataBean,
 * which leads to its BrandListBean and ProductListBean entries, and each nested class is a plain
 * holder whose getters and setters work without checks. Both entry types carry an int OrderIndex,
 * but nothing here sorts by it, so the lists keep whatever order they were given.
 */
package com.cn.jaldevia.bean;

import java.util.List;

public class SetBeanData {

    /**
     * err reads 0 when unset, so a missing code looks the same as a zero code.
     */
    private int err;
    private String msg;
    /**
     * act is an Object, so callers must check its runtime type before casting.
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

    public static class DataBean {
        /**
         * Both lists start null rather than empty, so getBrandList and getProductList return null
         * until set and callers must null-check before looping.
         */
        private List<BrandListBean> BrandList;
        private List<ProductListBean> ProductList;

        public List<BrandListBean> getBrandList() {
            return BrandList;
        }

        public void setBrandList(List<BrandListBean> BrandList) {
            this.BrandList = BrandList;
        }

        public List<ProductListBean> getProductList() {
            return ProductList;
        }

        public void setProductList(List<ProductListBean> ProductList) {
            this.ProductList = ProductList;
        }

        /**
         * Holds one brand entry: an image, a title, an int Type, a String Param and an int
         * OrderIndex, with Type and OrderIndex reading 0 when unset.
         */
        public static class BrandListBean {

            private String Image;
            private String Title;
            /**
             * Type is kept as a bare int, and nothing here links its value to how Param is used.
             */
            private int Type;
            private String Param;
            private int OrderIndex;

            public String getImage() {
                return Image;
            }

            public void setImage(String Image) {
                this.Image = Image;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getParam() {
                return Param;
            }

            public void setParam(String Param) {
                this.Param = Param;
            }

            public int getOrderIndex() {
                return OrderIndex;
            }

            public void setOrderIndex(int OrderIndex) {
                this.OrderIndex = OrderIndex;
            }
        }

        /**
         * Holds one product entry; unlike Product and ProductOrder, which keep IDs and prices as
         * Strings, this class uses an int ProductId and double prices, so moving values between
         * them needs formatting or parsing.
         */
        public static class ProductListBean {

            private String DefaultImage;
            private int ProductId;
            private String ProductName;
            /**
             * ProductPrice and PriceMarket read 0.0 when unset, so a price of 0.0 may mean unset
             * rather than free.
             */
            private double ProductPrice;
            private double PriceMarket;
            private int Type;
            private String Tag;
            /**
             * Tag and Key are stored Strings with no checks, and null is accepted.
             */
            private String Key;
            /**
             * OrderIndex is only stored; sorting either list by it is up to callers.
             */
            private int OrderIndex;

            public String getDefaultImage() {
                return DefaultImage;
            }

            public void setDefaultImage(String DefaultImage) {
                this.DefaultImage = DefaultImage;
            }

            public int getProductId() {
                return ProductId;
            }

            public void setProductId(int ProductId) {
                this.ProductId = ProductId;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public double getProductPrice() {
                return ProductPrice;
            }

            public void setProductPrice(double ProductPrice) {
                this.ProductPrice = ProductPrice;
            }

            public double getPriceMarket() {
                return PriceMarket;
            }

            public void setPriceMarket(double PriceMarket) {
                this.PriceMarket = PriceMarket;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getTag() {
                return Tag;
            }

            public void setTag(String Tag) {
                this.Tag = Tag;
            }

            public String getKey() {
                return Key;
            }

            public void setKey(String Key) {
                this.Key = Key;
            }

            public int getOrderIndex() {
                return OrderIndex;
            }

            public void setOrderIndex(int OrderIndex) {
                this.OrderIndex = OrderIndex;
            }
        }
    }
}

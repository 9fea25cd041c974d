/*
 * Nested holder for one page of the product list answer: data carries the total page count and the
 * rows, each with id, name, image and price as strings.
 */
package com.cn.jaldevia.bean;

import java.util.List;

/**
 * The answer of Mall/Product/IntroPagerList: a page of products and the page count.
 */
public class IntroPagerList {
    /**
     * err and msg have no getters, so callers of this class read only data.
     */
    private String err;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Total pages, for a caller deciding whether another page can be asked for.
         */
        private int PageCount;
        private List<ListBean> List;

        public int getPageCount() {
            return PageCount;
        }

        public List<ListBean> getList() {
            return List;
        }

        public static class ListBean {
            private String Id;
            private String Name;
            private String DefaultImage;
            private String Price;

            public String getId() {
                return Id;
            }

            public String getName() {
                return Name;
            }

            public String getDefaultImage() {
                return DefaultImage;
            }

            public String getPrice() {
                return Price;
            }
        }
    }
}

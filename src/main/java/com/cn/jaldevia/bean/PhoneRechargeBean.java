/*
 * Models a reply made of an int error code, a message, two untyped extra slots and a data section.
 * The data section holds a phone number, its type, a discount and a list of selectable named
 * options. The outer class leads to DataBean, which leads to its ListBean entries, and every
 * member is a plain field behind a getter and setter with no validation.
 */
package com.cn.jaldevia.bean;

import java.util.List;

public class PhoneRechargeBean {

    /**
     * err is a primitive int, so a reply that never sets it reads as 0, the same as an explicit
     * zero code.
     */
    private int err;
    private String msg;
    /**
     * act and extdata are typed Object, so callers must check the runtime type of whatever was
     * stored before casting it.
     */
    private Object act;
    private DataBean data;
    private Object extdata;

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

    public Object getExtdata() {
        return extdata;
    }

    public void setExtdata(Object extdata) {
        this.extdata = extdata;
    }

    public static class DataBean {

        private String Mobile;
        private String MobileType;
        /**
         * Discount is a double and reads 0.0 when unset, which cannot be told apart from an
         * explicit zero discount.
         */
        private double Discount;
        /**
         * The list starts null, not empty, so getList returns null until setList is called and
         * callers must check before iterating.
         */
        private List<ListBean> List;

        public double getDiscount() {
            return Discount;
        }

        public void setDiscount(double discount) {
            Discount = discount;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getMobileType() {
            return MobileType;
        }

        public void setMobileType(String MobileType) {
            this.MobileType = MobileType;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        public static class ListBean {

            private String Name;
            private String Remark;
            /**
             * IsSelected defaults to false; its getter is isIsSelected, which bean-property tools
             * read as a property named isSelected.
             */
            private boolean IsSelected;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getRemark() {
                return Remark;
            }

            public void setRemark(String Remark) {
                this.Remark = Remark;
            }

            public boolean isIsSelected() {
                return IsSelected;
            }

            public void setIsSelected(boolean IsSelected) {
                this.IsSelected = IsSelected;
            }
        }
    }
}

/*
 * Models a response that carries an err code, a msg and an untyped act value around a DataBean of
 * logistics fields. The DataBean holds carrier and order codes, a success flag, a state int, a
 * reason and a list of TracesBean entries, each with a time, a station text and a remark. The
 * classes only store values. The nested classes are static, so DataBean and TracesBean can be
 * created without an outer instance. Unlike the other beans in this package, none of these classes
 * implements Serializable.
 */
package com.cn.jaldevia.bean;

import java.util.List;

public class OrderStageDetailBean {

    private String err;
    private String msg;
    /**
     * Typed Object, as are Reason and Remark, so a caller must check the runtime type before
     * casting, since a wrong cast throws ClassCastException.
     */
    private Object act;
    /**
     * Starts null, and getData returns null until it is set, so callers must check it before
     * reading the nested fields.
     */
    private DataBean data;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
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

        private String ShipperName;
        private String ProductImage;
        private String EBusinessID;
        private String OrderCode;
        private String ShipperCode;
        private String LogisticCode;
        private boolean Success;
        private int State;
        private Object Reason;
        /**
         * Has no initializer, unlike the list fields in the order beans, so getTraces returns null
         * until setTraces runs. Iterate only after a null check.
         */
        private List<TracesBean> Traces;

        public String getShipperName() {
            return ShipperName;
        }

        /**
         * The parameter has the field's name, so this. is needed to reach the field. Without it,
         * the assignment would store the parameter into itself and leave the field unchanged.
         */
        public void setShipperName(String ShipperName) {
            this.ShipperName = ShipperName;
        }

        public String getProductImage() {
            return ProductImage;
        }

        public void setProductImage(String ProductImage) {
            this.ProductImage = ProductImage;
        }

        public String getEBusinessID() {
            return EBusinessID;
        }

        public void setEBusinessID(String EBusinessID) {
            this.EBusinessID = EBusinessID;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getShipperCode() {
            return ShipperCode;
        }

        public void setShipperCode(String ShipperCode) {
            this.ShipperCode = ShipperCode;
        }

        public String getLogisticCode() {
            return LogisticCode;
        }

        public void setLogisticCode(String LogisticCode) {
            this.LogisticCode = LogisticCode;
        }

        /**
         * A boolean getter uses the is prefix, so the accessor is isSuccess, not getSuccess.
         */
        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public Object getReason() {
            return Reason;
        }

        public void setReason(Object Reason) {
            this.Reason = Reason;
        }

        public List<TracesBean> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBean> Traces) {
            this.Traces = Traces;
        }

        public static class TracesBean {

            private String AcceptTime;
            private String AcceptStation;
            private Object Remark;

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

            public Object getRemark() {
                return Remark;
            }

            public void setRemark(Object Remark) {
                this.Remark = Remark;
            }
        }
    }
}

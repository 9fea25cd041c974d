/*
 * Nested holder for the recharge answer: err says whether it worked, and data holds the discount
 * rate and a card with holder name, card number and mobile.
 */
package com.cn.jaldevia.bean;

/**
 * The answer of Oilcard/Order/GoRecharge: the user's oil card and the discount rate.
 */
public class OilDetailBean {
    private String err;
    private String msg;
    private DataBean data;

    public String getErr() {
        return err;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A double, unlike the string amounts elsewhere, so it can go straight into arithmetic.
         */
        private double Discount;
        private CardBean Card;

        public double getDiscount() {
            return Discount;
        }

        public CardBean getCard() {
            return Card;
        }

        public static class CardBean {
            private String Name;
            private String CardNo;
            private String Mobile;

            public String getName() {
                return Name;
            }

            public String getCardNo() {
                return CardNo;
            }

            public String getMobile() {
                return Mobile;
            }
        }
    }
}

/*
 * Holds one order's stored details: product and stage data, delivery and address data, payment,
 * refund and evaluation states with their description strings, price totals, traveller and product
 * lists, and a nested payment breakdown. The fields are package-private and declared among their
 * accessors. Each getter returns its field directly and each setter assigns without checks, so
 * nothing keeps the state ints, description strings and price strings consistent with one another.
 * Writing an instance out through Serializable also includes the address, product, payment object
 * and every list element.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 订单信息
 */
public class OrderInfo implements Serializable {
    String StageNum;
    String StageTime;
    String ProductId;
    String ProductName;
    String ProductImage;
    String ApplyTime;// 申请时间
    String Name;// 车卡
    /**
     * Only a String is kept here. Any address entries are held separately in ListAddress and
     * Address, and nothing links their contents to this value.
     */
    String DeliveryMode;// 配送方式 线上List<ShopReceivingAddress>--采集点; 线下0

    public String getDeliveryMode() {
        return DeliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        DeliveryMode = deliveryMode;
    }

    /**
     * Starts as an empty ArrayList, so getListAddress returns an empty list rather than null on a
     * new instance. setListAddress stores the given reference, including null.
     */
    List<ShopReceivingAddress> ListAddress = new ArrayList<>();

    public List<ShopReceivingAddress> getListAddress() {
        return ListAddress;
    }

    public void setListAddress(List<ShopReceivingAddress> listAddress) {
        ListAddress = listAddress;
    }

    /**
     * The Id field and setId are declared further down. Java resolves field names across the whole
     * class body, so their placement has no effect on how they bind.
     */
    public String getId() {
        return Id;
    }

    /**
     * Reads DeliveyFee, which is a separate field from DeliveryFee below. A value set through one
     * getter/setter pair is not visible through the other.
     */
    public String getDeliveyFee() {
        return DeliveyFee;
    }

    public void setDeliveyFee(String deliveyFee) {
        DeliveyFee = deliveyFee;
    }

    public String getSumStageNum() {
        return SumStageNum;
    }

    public void setSumStageNum(String sumStageNum) {
        SumStageNum = sumStageNum;
    }

    String DeliveyFee;// 配送费用
    String SumStageNum;

    /**
     * Inside this class, the bare name Product used as an expression means the field, because a
     * variable obscures a type of the same name. In declarations such as this return type, the
     * name still means the type.
     */
    public Product getProduct() {
        return Product;
    }

    public void setProduct(Product product) {
        Product = product;
    }

    /**
     * Starts null, so getProduct returns null until it is set.
     */
    Product Product = null;//订单商品信息

    public void setId(String id) {
        Id = id;
    }

    public String getStageNum() {
        return StageNum;
    }

    public void setStageNum(String stageNum) {
        StageNum = stageNum;
    }

    public String getStageTime() {
        return StageTime;
    }

    public void setStageTime(String stageTime) {
        StageTime = stageTime;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getRechargeAmt() {
        return RechargeAmt;
    }

    public void setRechargeAmt(String rechargeAmt) {
        RechargeAmt = rechargeAmt;
    }

    public String getPayAmt() {
        return PayAmt;
    }

    public void setPayAmt(String payAmt) {
        PayAmt = payAmt;
    }

    String CardNo;// 车卡号
    String RechargeAmt;// 充值余额
    String PayAmt;// 支付金额

    public String getRefundIntegral() {
        return RefundIntegral;
    }

    public void setRefundIntegral(String refundIntegral) {
        RefundIntegral = refundIntegral;
    }

    String RefundIntegral;// 返还积分

    String PayTypeDesp;// String，支付方式描述
    String StoreMobile;// 门店电话
    /**
     * PayType is an int, so an instance that was never set reads 0, the first value the comment
     * lists. Payment below is a String, so the two payment codes are compared differently: as an
     * int here and as text there.
     */
    int PayType;// 0-余额 微信<-->方式1、现金2、线上 支付宝<-->方式1、现金2、线上
    String ServiceTel;// 客服电话

    public String getPayTypeDesp() {
        return PayTypeDesp;
    }

    public void setPayTypeDesp(String payTypeDesp) {
        PayTypeDesp = payTypeDesp;
    }

    public String getStoreMobile() {
        return StoreMobile;
    }

    public void setStoreMobile(String storeMobile) {
        StoreMobile = storeMobile;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int payType) {
        PayType = payType;
    }

    public String getServiceTel() {
        return ServiceTel;
    }

    public void setServiceTel(String serviceTel) {
        ServiceTel = serviceTel;
    }

    public List<TravelerInfo> getOrderTravelerList() {
        return OrderTravelerList;
    }

    public void setOrderTravelerList(List<TravelerInfo> orderTravelerList) {
        OrderTravelerList = orderTravelerList;
    }

    /**
     * Starts as an empty list. getOrderTravelerList hands out this same list, so additions made
     * through it change the order.
     */
    List<TravelerInfo> OrderTravelerList = new ArrayList<>();//出行人集合

    public String getRefundTime() {
        return RefundTime;
    }

    public void setRefundTime(String refundTime) {
        RefundTime = refundTime;
    }

    String RefundTime;//退款时间

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    String Remark;// 备注
    String CheckInTime;// 入住时间

    public String getCheckInTime() {
        return CheckInTime;
    }

    public void setCheckInTime(String checkInTime) {
        CheckInTime = checkInTime;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    String RealName;// 收货人
    String Mobile;// 收货电话
    /**
     * Kept as text and never parsed here, so converting the timestamp and handling an empty or
     * null value are left to the caller.
     */
    String ExpiryDate;// 有效期 时间戳
    /**
     * Payment is a String while PayType is an int, so an unset Payment is null rather than 0.
     */
    String Payment;// 0-未知 微信<-->方式1、APP支付2、H5支付 支付宝<-->方式1、APP支付2、H5支付
    String PaymentDesp;
    String DeliveyNo;//物流编号
    String LogisticsUrl;//物流信息链接

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public String getPayment() {
        return Payment;
    }

    public void setPayment(String payment) {
        Payment = payment;
    }

    public String getPaymentDesp() {
        return PaymentDesp;
    }

    public void setPaymentDesp(String paymentDesp) {
        PaymentDesp = paymentDesp;
    }

    public String getDeliveyNo() {
        return DeliveyNo;
    }

    public void setDeliveyNo(String deliveyNo) {
        DeliveyNo = deliveyNo;
    }

    public String getLogisticsUrl() {
        return LogisticsUrl;
    }

    public void setLogisticsUrl(String logisticsUrl) {
        LogisticsUrl = logisticsUrl;
    }

    /**
     * Starts null, so a caller must check getOrderPay before reading its PayPrice, AccountCoupon
     * or AccountPrice.
     */
    OrderPayInfo OrderPay = null;//订单支付信息

    public OrderPayInfo getOrderPay() {
        return OrderPay;
    }

    public void setOrderPay(OrderPayInfo orderPay) {
        OrderPay = orderPay;
    }

    public ShopReceivingAddress getAddress() {
        return Address;
    }

    public void setAddress(ShopReceivingAddress address) {
        Address = address;
    }

    /**
     * Starts null, unlike ListAddress, so getAddress can return null while getListAddress returns
     * an empty list.
     */
    ShopReceivingAddress Address = null;// 收货地址

    public String getSumIntegral() {
        return SumIntegral;
    }

    public void setSumIntegral(String sumIntegral) {
        SumIntegral = sumIntegral;
    }

    /**
     * No and OrderNo are two separate String fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    String No;// 编号
    String SumIntegral;// 订单积分

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    /**
     * A plain int, so an unset order reads State 0. StateDesp is a separate String and is not
     * derived from this value.
     */
    int State;

    public String getStateDesp() {
        return StateDesp;
    }

    public void setStateDesp(String stateDesp) {
        StateDesp = stateDesp;
    }

    public String getRefundStateDesp() {
        return RefundStateDesp;
    }

    public void setRefundStateDesp(String refundStateDesp) {
        RefundStateDesp = refundStateDesp;
    }

    String StateDesp;//状态描述
    String RefundStateDesp;//退款状态描述

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    String CreateTime;


    /**
     * Price and count totals are Strings here, while OrderCommitInfo keeps SumNumber as an int, so
     * copying between the two needs parsing.
     */
    String SumPrice;

    public String getSumPrice() {
        return SumPrice;
    }

    public void setSumPrice(String sumPrice) {
        SumPrice = sumPrice;
    }

    String SumNumber;

    public String getSumNumber() {
        return SumNumber;
    }

    public void setSumNumber(String sumNumber) {
        SumNumber = sumNumber;
    }

    String DeliveryFee;

    public String getDeliveryFee() {
        return DeliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        DeliveryFee = deliveryFee;
    }

    String Discount;

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    String DiscountPrice;

    public String getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        DiscountPrice = discountPrice;
    }

    /**
     * Stored as given. Nothing here derives it from SumPrice, DeliveryFee, DiscountPrice or the
     * OrderPay breakdown.
     */
    String PayPrice;

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    /**
     * Each 0/1 state int below defaults to 0 on a new instance, the unpaid, unrefunded or
     * unevaluated case in the comments. Any other int is accepted unchanged.
     */
    int PayState;// 支付状态 0-未支付 1-已支付

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    /**
     * Set independently of PayState, so a caller that updates PayState must also update this field
     * to keep the two in step.
     */
    String PayStateDesp;//支付状态描述

    public String getPayStateDesp() {
        return PayStateDesp;
    }

    public void setPayStateDesp(String payStateDesp) {
        PayStateDesp = payStateDesp;
    }

    int RefundState;// 退款状态 0-未退款 1-已退款

    public int getRefundState() {
        return RefundState;
    }

    public void setRefundState(int refundState) {
        RefundState = refundState;
    }

    int EvaluationState;// 评价状态 0-未评价 1-已评价

    public int getEvaluationState() {
        return EvaluationState;
    }

    public void setEvaluationState(int evaluationState) {
        EvaluationState = evaluationState;
    }

    String EvaluationStateDesp;// 评价状态描述

    public String getEvaluationStateDesp() {
        return EvaluationStateDesp;
    }

    public void setEvaluationStateDesp(String evaluationStateDesp) {
        EvaluationStateDesp = evaluationStateDesp;
    }

    /**
     * Module is a String, so the codes in its comment are compared as text, for example "82"
     * rather than 82.
     */
    String Module;//模块 1-导游 2-美食3-住宿 4-景区 7-农特产品 61-优惠券 81-自驾游 82-车卡充值

    public String getModule() {
        return Module;
    }

    public void setModule(String module) {
        Module = module;
    }

    String ModuleDesp;//订单描述

    public String getModuleDesp() {
        return ModuleDesp;
    }

    public void setModuleDesp(String moduleDesp) {
        ModuleDesp = moduleDesp;
    }

    /**
     * An empty list until it is replaced. The getter returns this list itself, not a copy.
     */
    List<OrderProduct> OrderProductList = new ArrayList<>();//商品集合

    public List<OrderProduct> getOrderProductList() {
        return OrderProductList;
    }

    public void setOrderProductList(List<OrderProduct> orderProductList) {
        OrderProductList = orderProductList;
    }

    String Id;
    String OrderNo;//订单编号
    String RefundNo;//退款编号

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getRefundNo() {
        return RefundNo;
    }

    public void setRefundNo(String refundNo) {
        RefundNo = refundNo;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getRefundType() {
        return RefundType;
    }

    public void setRefundType(String refundType) {
        RefundType = refundType;
    }

    public String getApplyTypeDesp() {
        return ApplyTypeDesp;
    }

    public void setApplyTypeDesp(String applyTypeDesp) {
        ApplyTypeDesp = applyTypeDesp;
    }

    /**
     * A String code whose description is held in ApplyTypeDesp, not in a field named after
     * RefundType.
     */
    String RefundType;//退款类型 1-未发货申请退款 2-已发货申请退货退款 3-未使用申请退款
    String ApplyTypeDesp;//退款类型描述

    public String getRefundPrice() {
        return RefundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        RefundPrice = refundPrice;
    }

    /**
     * Stored as text like the other amounts. Nothing here checks it against PayPrice.
     */
    String RefundPrice;//退款金额
}

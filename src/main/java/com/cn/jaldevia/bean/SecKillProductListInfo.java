/*
 * Describes one product within a flash sale: IDs, name, image, sale and original prices and
 * discount as text, a per-order limit as text, and sold, stock and total counts as ints. The
 * accessors only read or write fields. The counts are not kept consistent here: with TotalNum 100
 * and SaleNum 30, Stock stays whatever was set rather than being computed as 70.
 */
package com.cn.jaldevia.bean;

public class SecKillProductListInfo {
    String ProductId;   //秒杀活动商品ID
    String ProductName; //秒杀活动商品名称
    String PromotionId; //生成的商品促销活动ID
    String ProductImage; //秒杀活动商品图片
    /**
     * SalePrice, OrigPrice and ReducePrice are three stored Strings; ReducePrice is not derived
     * from the other two, so a caller showing a discount uses the stored text as it is.
     */
    String SalePrice;   //秒杀价
    String OrigPrice;   //原价
    String ReducePrice;//秒杀 折扣    ReducePrice  秒杀折扣     商品页显示  原价的 ?折
    /**
     * LimitEachNum is a String while the other counts are ints, so comparing it with SaleNum or
     * Stock requires parsing it first, which fails on null.
     */
    String LimitEachNum;    //每单购买数量
    /**
     * These three ints read 0 when unset, the same as a real zero count.
     */
    int SaleNum;           //已销售数量
    int Stock;           //库存
    int TotalNum;           //总数量

    public String getProductName() {
        return ProductName;
    }
    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int totalNum) {
        TotalNum = totalNum;
    }
    public int getSaleNum() {
        return SaleNum;
    }

    public void setSaleNum(int saleNum) {
        SaleNum = saleNum;
    }

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }
    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }


    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getOrigPrice() {
        return OrigPrice;
    }

    public void setOrigPrice(String origPrice) {
        OrigPrice = origPrice;
    }

    public String getReducePrice() {
        return ReducePrice;
    }

    public void setReducePrice(String reducePrice) {
        ReducePrice = reducePrice;
    }

    public String getLimitEachNum() {
        return LimitEachNum;
    }

    public void setLimitEachNum(String limitEachNum) {
        LimitEachNum = limitEachNum;
    }
}

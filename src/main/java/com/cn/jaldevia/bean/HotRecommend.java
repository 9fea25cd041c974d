/*
 * Read-only holder for one recommended post: which product and module it belongs to, its image,
 * and its comment and praise counts.
 */
package com.cn.jaldevia.bean;

/**
 * A recommended post of the home page with its counters.
 */
public class HotRecommend {
    String ProductId;
    String Module;
    String ProductImage;
    /**
     * The counts are kept as strings.
     */
    String CommentNum;
    String PraiseNum;

    public String getProductId() {
        return ProductId;
    }

    public String getModule() {
        return Module;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public String getCommentNum() {
        return CommentNum;
    }

    public String getPraiseNum() {
        return PraiseNum;
    }
}

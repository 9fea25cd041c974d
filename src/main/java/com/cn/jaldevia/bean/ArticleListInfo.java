/*
 * Holds one article's listing fields as strings, each public and also reachable through a getter
 * and setter, so both routes read and write the same value.
 */
package com.cn.jaldevia.bean;

public class ArticleListInfo {
    public String Id;
    public String Title;
    public String GuidePic;
    /**
     * Click and CommentNum are counts kept as strings, so callers parse them before comparing or
     * summing; null means the value was never set.
     */
    public String Click;
    public String CommentNum;
    public String Abstract;
    public String CreateTime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getGuidePic() {
        return GuidePic;
    }

    public void setGuidePic(String guidePic) {
        GuidePic = guidePic;
    }

    public String getClick() {
        return Click;
    }

    public void setClick(String click) {
        Click = click;
    }

    public String getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(String commentNum) {
        CommentNum = commentNum;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String anAbstract) {
        Abstract = anAbstract;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}

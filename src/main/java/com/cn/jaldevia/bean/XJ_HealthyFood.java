/*
 * Describes one listed item by its Id, Title, GuidePic, Click, CommentNum, Abstract and
 * CreateTime. All of these are Strings with plain getters and setters.
 */
package com.cn.jaldevia.bean;

public class XJ_HealthyFood {
    String Id;
    String Title;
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

    /**
     * Click and CommentNum are counts kept as text, so as Strings "9" sorts after "10"; parse them
     * before sorting or incrementing.
     */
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

    /**
     * CreateTime is returned as it was stored, with no parsing or format check.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    String GuidePic;
    String Click;
    String CommentNum;
    String Abstract;
    String CreateTime;
}

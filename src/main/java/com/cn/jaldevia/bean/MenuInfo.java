/*
 * Plain holder of a title, an icon and a content string, each null until its setter runs.
 */
package com.cn.jaldevia.bean;

public class MenuInfo {
    String Title;
    String Icon;
    String Content;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

}

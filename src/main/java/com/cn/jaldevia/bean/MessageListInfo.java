/*
 * Holds one message-list entry as seven String fields with getter/setter pairs. Because it
 * implements Serializable and all its fields are Strings, an instance can be passed through Java
 * serialization as a whole.
 */
package com.cn.jaldevia.bean;

import java.io.Serializable;

/**消息通知列表
 */

public class MessageListInfo implements Serializable {
    /**
     * IsRead is a String, not a boolean, so checking it means comparing text with equals.
     */
    String Content,IsRead,CreateTime,ContentUrl,Id,Title;//消息详情内容
    String Tag;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        ContentUrl = contentUrl;
    }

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

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * Does nothing; all seven fields remain null until their setters run.
     */
    public MessageListInfo() {

    }

}

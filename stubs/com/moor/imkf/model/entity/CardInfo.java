// Stand-in for com.moor.imkf.model.entity.CardInfo (7moor customer-service SDK): the goods card shown in a chat.
package com.moor.imkf.model.entity;

public class CardInfo {
    public final String icon, title, name, content, url;

    public CardInfo(String icon, String title, String name, String content, String url) {
        this.icon = icon;
        this.title = title;
        this.name = name;
        this.content = content;
        this.url = url;
    }
}

/*
 * Carries share data sent by the H5 page and read from JSON: a link, a title and a description.
 * The fields are only stored and exposed through getters and setters, with no checks.
 */
package com.dalrevex.gbapp.bean;

/**
 * H5 发来的分享数据（fastjson 解析）
 */
public class ShareInfo {

    private String link;//分享链接
    private String title;//分享标题
    private String desc;//分享描述

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

/*
 * Describes one bottom navigation item read from JSON: its label, the page it opens, the image and
 * text colour for the unselected and selected states, and two visibility values. The class only
 * stores values. Colours stay as raw text, and no field is checked or given a default, so a
 * missing field stays null or false.
 */
package com.dalrevex.gbapp.bean;

/**
 * 底部导航单项数据（fastjson 解析）
 */
public class ShowBottomBarInfo {

    private String name;//显示名称
    private String linkUrl;//点击打开的网页地址
    private String defaultImageUrl;//未选中图片
    private String url;//选中图片
    private String defaultColor;//未选中文字颜色
    private String selectColor;//选中文字颜色
    /**
     * Kept as text. The value "0" is documented as hidden, but nothing in this class compares it.
     */
    private String status;//"0" 不显示
    /**
     * A separate boolean with no link to status here; setting one never changes the other.
     */
    private boolean show;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    public void setDefaultImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}

/*
 * Holds an app update notice read from JSON: the apk download address, whether the update is
 * forced, and the update text. Each field has a plain getter and setter.
 */
package com.dalrevex.gbapp.bean;

/**
 * app 更新信息（fastjson 解析）
 */
public class AppUpdateInfo {

    private String updateUrl;//apk 下载地址
    private boolean forceUpdate;//是否强制更新
    private String detail;//更新说明

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

package com.renvovan.startup.common.domain;

/**
 * Answer of the version check. updateType: 0 no update, 1 update offered, 2 update required.
 */
public class VersionUpdate {
    public static final int UPDATE_TYPE_FORCE = 2;

    private int updateType;
    private String versionName;
    private int versionCode;
    private String content;
    private String url;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

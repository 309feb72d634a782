package com.gardetor.bearbill.bean;

/**
 * An app to download: its package name and the address of its apk.
 */
public class DownLoadAppInfo {

    private final String packageName;
    private final String url;

    public DownLoadAppInfo(String packageName, String url) {
        this.packageName = packageName;
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}

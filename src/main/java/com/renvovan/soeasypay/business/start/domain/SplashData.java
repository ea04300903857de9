/*
 * Bean for the splash answer; time reads 0 when absent and path and url stay null. LaunchPresenter
 * hands it to the view only when it is non-null.
 */
package com.renvovan.soeasypay.business.start.domain;

/**
 * The splash screen's content: how long it shows (seconds), its image and the page a tap opens.
 */
public class SplashData {
    private int time;
    private String path;
    private String url;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

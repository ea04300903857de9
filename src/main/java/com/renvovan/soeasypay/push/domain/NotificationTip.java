/*
 * Two-field bean for a notification's text; title and content stay null until their setters run.
 */
package com.renvovan.soeasypay.push.domain;

/**
 * Text of a system notification.
 */
public class NotificationTip {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

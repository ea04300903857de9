/*
 * Two-field bean for a custom push message; title and content stay null until set, and nothing
 * here checks the title's value.
 */
package com.renvovan.soeasypay.push.domain;

/**
 * A custom push message: its title (the message type, e.g. "bill") and its content.
 */
public class JPushMsg {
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

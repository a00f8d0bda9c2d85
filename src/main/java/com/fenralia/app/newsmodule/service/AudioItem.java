/*
 * Bean holding one url, which is null until setUrl is called.
 */
package com.fenralia.app.newsmodule.service;

/**
 * One audio to play: its url.
 */
public class AudioItem {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.vellalix.common.model;

import java.io.Serializable;

/**
 * A web page to open: its URL, its title and the screen that opened it. Sent as the "web_data"
 * extra.
 */
public class WebModel implements Serializable {

    private String url;
    private String title;
    private String source;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

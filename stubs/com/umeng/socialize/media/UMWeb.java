/*
 * Holds a page's URL, title, description and thumbnail; text fields start empty.
 */
package com.umeng.socialize.media;

/** Stand-in for UMeng share/sign-in (com.umeng.socialize, not served): a web page to share. */
public class UMWeb {
    private final String url;
    private String title = "";
    private String description = "";
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

package com.synorio.lp.synorio.synorioView.Advertise;

/**
 * One banner of an AdGallery: its image url, then the link and title it keeps.
 */
public class Advertisement {
    private final String picUrl;
    private final String linkUrl;
    private final String title;

    /**
     * The argument order is picture url, link url, title; all three are strings, so a swap still
     * compiles.
     */
    public Advertisement(String picUrl, String linkUrl, String title) {
        this.picUrl = picUrl;
        this.linkUrl = linkUrl;
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }
}

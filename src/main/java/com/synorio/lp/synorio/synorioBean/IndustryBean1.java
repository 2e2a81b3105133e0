/*
 * Read-only holder for one article row: its six fields have getters but no setters or constructor,
 * so whatever fills them must write the fields directly.
 */
package com.synorio.lp.synorio.synorioBean;

/**
 * One article row of a list reply.
 */
public class IndustryBean1 {
    /**
     * A primitive int, so a row without an id reads as 0.
     */
    private int id;
    private String title;
    private String dateTime;
    private String titleImg;
    private String typeImg;
    private String url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public String getUrl() {
        return url;
    }
}

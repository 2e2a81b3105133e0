package com.synorio.lp.synorio.synorioBean;

/**
 * One row of /content/zs.app: a series' latest value and its change; hasUp marks a rise.
 */
public class HueivFragBean {
    /**
     * The values stay strings as sent and none are parsed here; read hasUp, not the text of
     * upDown, to tell a rise.
     */
    private String date;
    private String name;
    private String number;
    private String upDown;
    private boolean hasUp;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUpDown() {
        return upDown;
    }

    public boolean isHasUp() {
        return hasUp;
    }
}

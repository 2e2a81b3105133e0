/*
 * Read-only profile holder: five fields with getters and no setters or constructor, so they are
 * filled by writing the fields directly.
 */
package com.synorio.lp.synorio.synorioBean;

/**
 * Profile reply of /user/personal.app; gender is true for 男.
 */
public class prersonal {
    private String code;
    private String img;
    private String realName;
    private String companyName;
    /**
     * A primitive boolean, so a reply without gender reads as false.
     */
    private boolean gender;

    public String getCode() {
        return code;
    }

    public String getImg() {
        return img;
    }

    public String getRealName() {
        return realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isGender() {
        return gender;
    }
}

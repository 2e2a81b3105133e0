package com.synorio.lp.synorio.synorioBean;

/**
 * Avatar upload reply: the code, the message and the url the stored image is served at.
 */
public class upload {
    /**
     * This holds the same code and msg pair as CodeMsg, plus the url.
     */
    private String code;
    private String msg;
    private String url;
}

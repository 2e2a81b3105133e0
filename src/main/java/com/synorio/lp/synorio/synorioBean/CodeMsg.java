package com.synorio.lp.synorio.synorioBean;

/**
 * Reply with only a code and a message, as register, retrieve and change password get it.
 */
public class CodeMsg {
    /**
     * There are no setters, so these values come only from parsing a reply.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

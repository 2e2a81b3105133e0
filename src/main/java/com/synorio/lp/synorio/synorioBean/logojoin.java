package com.synorio.lp.synorio.synorioBean;

/**
 * Login reply: the code, the message, and on success the user id and session token.
 */
public class logojoin {
    private String code;
    private String msg;
    /**
     * This is an int; yuanyouActivity reads "userId" back with an Integer default, so it must be
     * stored as an Integer.
     */
    private int userId;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}

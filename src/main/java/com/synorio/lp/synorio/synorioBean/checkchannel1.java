package com.synorio.lp.synorio.synorioBean;

/**
 * Channel check reply: cids holds the 1-based positions, in the requested list, of the channels
 * this member may open, e.g. "1,3".
 */
public class checkchannel1 {
    private String code;
    /**
     * This is a plain string; yuanyouActivity splits it on commas.
     */
    private String cids;

    public String getCode() {
        return code;
    }

    public String getCids() {
        return cids;
    }
}

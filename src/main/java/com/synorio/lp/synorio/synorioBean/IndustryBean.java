package com.synorio.lp.synorio.synorioBean;

/**
 * Paging part of an article list reply; the rows themselves are read from its "List" array.
 */
public class IndustryBean {
    /**
     * This stays 0 if the reply never sets it.
     */
    private int totalPage;

    public int getTotalPage() {
        return totalPage;
    }
}

/*
 * Holds one shared xUtils HttpUtils that decodes response text as UTF-8; the private constructor
 * prevents instances.
 */
package com.synorio.lp.synorio.synorioHttp;

import com.lidroid.xutils.HttpUtils;

public class SynorioHttp {


    private static HttpUtils http = new HttpUtils().configResponseTextCharset("utf-8");

    private SynorioHttp() {

    }

    public static HttpUtils getInstance() {
        return http;
    }
}

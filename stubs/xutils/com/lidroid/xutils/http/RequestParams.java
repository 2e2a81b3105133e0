// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only what synorio calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query-string parameters go into the URL; body parameters (files) are sent as multipart/form-data. */
public class RequestParams {
    public final String charset;
    public final Map<String, String> queryParams = new LinkedHashMap<>();
    public final Map<String, File> fileParams = new LinkedHashMap<>();

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.put(name, value);
    }

    /**
     * Unlike xUtils, only File body parameters are accepted.
     */
    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }
}

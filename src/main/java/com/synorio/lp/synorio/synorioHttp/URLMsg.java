/*
 * Class-level runtime annotation giving a parameter class its HTTP method, base path and an id,
 * default 0, passed back to HttpCallBack.
 */
package com.synorio.lp.synorio.synorioHttp;

import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface URLMsg {
    HttpRequest.HttpMethod httpMethod();

    String path();

    int id() default 0;
}

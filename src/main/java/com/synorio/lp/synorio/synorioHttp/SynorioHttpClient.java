/*
 * Builds and sends HTTP requests from annotated parameter objects, reusing client instances
 * through a small pool. Callers take an instance with obtain, call send or send(File), and may
 * hand it back with recycle. The pool is a singly linked stack through next, guarded by sPoolSync.
 * A send reads the URLMsg annotation on the params class for method, path and id, and turns that
 * object's non-null String fields into query parameters named by ParamsField. It then relays the
 * shared HttpUtils results to HttpCallBack, tagged with that id.
 */
package com.synorio.lp.synorio.synorioHttp;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Field;

public class SynorioHttpClient {
    /**
     * Link to the next free instance while this one sits in the pool; null once obtained.
     */
    private SynorioHttpClient next;
    private Object params;
    private Context context;
    /**
     * Suffix appended to the base URL taken from URLMsg or the synorio.server property.
     */
    private String pate;
    private HttpCallBack callBack;

    /**
     * Head of the free list; sPoolSize counts its entries so recycle keeps at most MAX_POOL_SIZE
     * instances.
     */
    private static SynorioHttpClient sPool;

    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 15;


    /**
     * Pops the pool head under the lock and fills it with the new arguments, or builds a fresh
     * instance when the pool is empty; construction happens outside the lock because it touches no
     * shared state.
     */
    public static SynorioHttpClient obtain(Context context, Object params, HttpCallBack callBack, String pate) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                SynorioHttpClient m = sPool;
                m.context = context;
                m.params = params;
                m.callBack = callBack;
                // Detaching next keeps the handed-out instance from still pointing into the free
                // list.
                sPool = m.next;
                m.next = null;
                m.pate = pate;
                sPoolSize--;
                return m;
            }
        }
        return new SynorioHttpClient(context, params, callBack, pate);
    }

    /**
     * Pushes this instance onto the pool and drops its context, params and callback; pate is left
     * alone because obtain overwrites it. When 15 instances are already pooled the call does
     * nothing. The response callbacks read callBack when they fire, so recycling before a request
     * finishes stops them reaching the caller, or routes them to whoever obtained the instance
     * next.
     */
    public void recycle() {
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                params = null;
                context = null;
                callBack = null;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private SynorioHttpClient(Context context, Object params, HttpCallBack callBack, String pate) {
        this.params = params;
        this.context = context;
        this.callBack = callBack;
        this.pate = pate;
    }


    /**
     * Throws when params is null. Returns this so calls can be chained.
     */
    public SynorioHttpClient send() {
        RequestParams params2 = new RequestParams("UTF-8");
        if (params != null) {
            // The params class supplies the HTTP method, base path and id through URLMsg.
            final URLMsg urlMsg = params.getClass().getAnnotation(URLMsg.class);
            Field[] fields = params.getClass().getDeclaredFields();
            for (Field f : fields) {
                // Lets private fields of the params object be read.
                f.setAccessible(true); // 修改访问控制权限
                try {
                    Object obj = f.get(params);
                    // Null fields and fields of any type other than String are left out. Each
                    // String becomes a query parameter named by its ParamsField; for example, a
                    // field with pName "phone" holding "123" is sent as phone=123.
                    if (obj != null) {
                        if (obj instanceof String) {
                            ParamsField paramsField = f.getAnnotation(ParamsField.class);
                            params2.addQueryStringParameter(paramsField.pName(), (String) obj);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The URL is the synorio.server system property when set, otherwise the URLMsg path,
            // followed by pate; with path "P" and pate "/user/login.app" the request goes to
            // "P/user/login.app". Results arrive through the callback below.
            SynorioHttp.getInstance().send(urlMsg.httpMethod(), System.getProperty("synorio.server", urlMsg.path()) + pate, params2, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (callBack != null) {
                        callBack.onFailure(error, msg, urlMsg.id());
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (callBack != null) {
                        callBack.onSuccess(responseInfo, urlMsg.id());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (callBack != null) {
                        callBack.onStart(urlMsg.id());
                    }
                    // Logs only the part of the request URL before the first '?', so query
                    // parameters are not printed.
                    Log.e("URL", this.getRequestUrl().split("\\?")[0]);
                }
            });
        } else {
            throw new RuntimeException("请先为访问接口定义参数类");
        }
        return this;
    }

    /**
     * Works like send(), but first attaches file as a body part named uploadFile.
     */
    public SynorioHttpClient send(File file) {
        RequestParams params2 = new RequestParams("UTF-8");
        params2.addBodyParameter("uploadFile", file);//上传的文件
        if (params != null) {
            final URLMsg urlMsg = params.getClass().getAnnotation(URLMsg.class);
            Field[] fields = params.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true); // 修改访问控制权限
                try {
                    Object obj = f.get(params);
                    if (obj != null) {
                        if (obj instanceof String) {
                            ParamsField paramsField = f.getAnnotation(ParamsField.class);
                            params2.addQueryStringParameter(paramsField.pName(), (String) obj);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            SynorioHttp.getInstance().send(urlMsg.httpMethod(), System.getProperty("synorio.server", urlMsg.path()) + pate, params2, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (callBack != null) {
                        callBack.onFailure(error, msg, urlMsg.id());
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (callBack != null) {
                        callBack.onSuccess(responseInfo, urlMsg.id());
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (callBack != null) {
                        callBack.onStart(urlMsg.id());
                    }
                    Log.e("URL", this.getRequestUrl().split("\\?")[0]);
                }
            });
        } else {
            throw new RuntimeException("请先为访问接口定义参数类");
        }
        return this;
    }


    /**
     * Receives request events tagged with the URLMsg id of the params class, so one callback can
     * tell several request types apart.
     */
    public interface HttpCallBack {
        void onFailure(HttpException error, String msg, int id);

        void onSuccess(ResponseInfo<String> response, int id);

        void onStart(int id);
    }


}

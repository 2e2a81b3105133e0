// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only what synorio calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs each request off the main thread over HttpURLConnection and answers on the main thread. */
public class HttpUtils {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String responseTextCharset = "UTF-8";

    public HttpUtils configResponseTextCharset(String charset) {
        responseTextCharset = charset;
        return this;
    }

    /**
     * Unlike xUtils 2, where send is generic and returns an HttpHandler that can cancel the
     * request, this stub handles only String callbacks and returns nothing, so a started request
     * cannot be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final String fullUrl;
        final String boundary = "----xutils" + System.nanoTime();
        final byte[] multipart;
        try {
            fullUrl = withQuery(url, params);
            callBack.setRequestUrl(fullUrl);
            callBack.onStart();
            // Files are read when the request is sent; the network work happens off the main thread.
            multipart = params.fileParams.isEmpty() ? null : multipartBody(boundary, params.fileParams);
        } catch (IOException e) {
            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No progress is reported between the start and the result here, whereas
                    // xUtils 2 also calls RequestCallBack.onLoading during uploads and downloads.
                    final String body = execute(method, fullUrl, boundary, multipart);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String withQuery(String url, RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.queryParams.entrySet()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), params.charset))
                    .append('=').append(URLEncoder.encode(e.getValue(), params.charset));
            sep = '&';
        }
        return sb.toString();
    }

    private String execute(HttpRequest.HttpMethod method, String url, String boundary, byte[] multipart)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (multipart != null) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = multipart == null ? new byte[0] : multipart;
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status);
            }
            return new String(readAll(conn.getInputStream()), responseTextCharset);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] multipartBody(String boundary, Map<String, File> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, File> e : files.entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(e.getValue())));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}

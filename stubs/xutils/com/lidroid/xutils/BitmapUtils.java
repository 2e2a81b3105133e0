// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only what synorio calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.net.URL;

/** Loads an image off the main thread and sets it on the view; an empty or failing url changes nothing. */
public class BitmapUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Unlike xUtils, the Context is ignored and nothing is cached, so each call downloads again.
     */
    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    byte[] bytes = HttpUtils.readAll(new URL(url).openStream());
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}

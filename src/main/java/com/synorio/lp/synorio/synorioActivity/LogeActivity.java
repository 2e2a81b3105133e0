/*
 * Splash screen: shows its layout, then after 2000 ms opens LayoutActivity and finishes itself.
 */
package com.synorio.lp.synorio.synorioActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.synorio.lp.synorio.BaseActivity;
import com.synorio.lp.synorio.R;

public class LogeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loge);
        // The runnable is posted to a Handler bound to the main thread's looper, since onCreate
        // runs there.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(LogeActivity.this,LayoutActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
    //禁止返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's default key handling is
        // skipped.
        return false;

    }

}

/*
 * Shows the splash layout and posts a delayed task on a Handler that opens MainActivity and
 * finishes this screen. onDestroy cancels that task if the screen goes away first.
 */
package com.ralvetec.kaixin.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动界面，停留片刻后进入主界面并关闭自己
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * In milliseconds, as postDelayed expects.
     */
    private static final long DELAY = 2000;

    private Handler handler = new Handler();

    private Runnable gotoMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing after starting MainActivity takes the splash off the back stack, so Back
            // from the main screen does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        handler.postDelayed(gotoMain, DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early must not open the main screen afterwards.
        handler.removeCallbacks(gotoMain);
    }
}

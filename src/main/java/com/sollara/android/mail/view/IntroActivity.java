/*
 * Splash screen that shows the intro layout and replaces itself with EntryInterface 500 ms after
 * each resume. The delayed runnable goes to a main-looper Handler and is removed in onPause and
 * onBackPressed, so leaving or backing out before the delay ends stops the jump, and each return
 * to the screen restarts the full delay.
 */
package com.sollara.android.mail.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sollara.android.mail.R;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.util.Util;

public class IntroActivity extends AppCompatActivity {

    // handler
    private Handler handler = new Handler(Looper.getMainLooper());
    // splash handler
    private Runnable splashRunnable = this::initializeApp;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(splashRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setStatusBarColor(this);
        setContentView(R.layout.intro_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(splashRunnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(splashRunnable);
    }

    /**
     * EntryInterface 초기 화면 전환
     */
    public void initializeApp() {
        // Calling finish() after starting the next screen keeps the intro out of the back stack,
        // and the zero transition replaces the default animation.
        startActivity(new Intent(this, EntryInterface.class));
        overridePendingTransition(0, 0);
        finish();
    }
}

/*
 * Shows a splash image while a background thread counts up in one-second sleeps, then opens Slider
 * and finishes this activity. onDestroy interrupts that thread so a destroyed instance stops
 * counting.
 */
package com.example.harshad.upmiup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LaunchActivity extends FragmentActivity{
    /**
     * Written only by the splash thread.
     */
    int progressStatus = 0;
    ProgressBar progressBar;
    private Handler handler = new Handler();
    ImageView iv;
    Thread splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_app);
        iv=(ImageView)findViewById(R.id.imageView);
        iv.setVisibility(View.VISIBLE);
        splash = new Thread(new Runnable() {
            public void run() {
                // splash steps of one second each until the slider is opened
                while (progressStatus < 90) {
                    // Traced: the counter goes 0→30, then a sleep; 30→60, then a sleep; 60→90, and
                    // Slider is started at once. The slider therefore opens about two seconds
                    // after start, and the loop exits after one more sleep because 90 is not < 90.
                    progressStatus +=30;
                    if (progressStatus == 90) {
                        Intent i = new Intent(getApplicationContext(), Slider.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LaunchActivity.this.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                        startActivity(i);
                        LaunchActivity.this.overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
                        // finish() leads to onDestroy, which interrupts this thread during its
                        // final sleep and ends run through the return below.
                        finish();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt that arrives before the counter reaches 90 ends the thread
                        // here, so that instance never opens Slider.
                        return;
                    }
                }
            }
        });
        splash.start();
    }

    @Override
    protected void onDestroy() {
        // leaving or rotating during the splash must not open the slider from this instance
        splash.interrupt();
        super.onDestroy();
    }
}

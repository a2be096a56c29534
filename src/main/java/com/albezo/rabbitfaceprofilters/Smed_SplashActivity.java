/*
 * Shows the splash layout, then after 3000 ms opens Smed_StartActivity and finishes itself, so
 * back does not return to the splash.
 */
package com.albezo.rabbitfaceprofilters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Smed_SplashActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_smed);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Smed_SplashActivity.this, Smed_StartActivity.class);
                startActivity(i);
                finish();
            }
        }, 3000);
    }
}

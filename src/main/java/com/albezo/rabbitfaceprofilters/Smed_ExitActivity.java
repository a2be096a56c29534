package com.albezo.rabbitfaceprofilters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to leave: Yes closes all the app's activities, No returns to the start screen.
 */
public class Smed_ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_smed);

        findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity, not just this screen.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes only this screen and shows whichever activity lies beneath it.
                finish();
            }
        });
    }
}

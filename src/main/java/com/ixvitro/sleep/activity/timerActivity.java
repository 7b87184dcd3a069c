/*
 * Combines two number pickers into one duration in minutes and hands it back to the starting
 * activity as an activity result.
 */
package com.ixvitro.sleep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jinxun.shuim.R;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Picks the sleep timer. Select returns the "timer" extra in minutes; close returns no result.
 */
public class timerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bedtimer_picker_dialog);
        final NumberPicker hours = findViewById(R.id.hours);
        final NumberPicker minutes = findViewById(R.id.minutes);
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Hours are converted to minutes: 1 hour and 30 minutes gives 90. Zero in both
                // pickers returns 0.
                data.putExtra("timer", hours.getValue() * 60 + minutes.getValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing calls setResult here, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
            }
        });
    }
}

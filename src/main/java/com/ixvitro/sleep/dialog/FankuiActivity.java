/*
 * Takes typed feedback, rejects blank input, and otherwise sends the text with ACTION_SEND to
 * whatever app the user chooses. The back control closes the screen without sending anything.
 */
package com.ixvitro.sleep.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jinxun.shuim.R;

/**
 * Feedback: the written text goes out in a plain-text share chooser and the screen closes.
 */
public class FankuiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        final EditText text = findViewById(R.id.text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text of only spaces or newlines count as empty.
                String feedback = text.getText().toString().trim();
                if (feedback.isEmpty()) {
                    // The screen stays open here so the user can type something and try again.
                    Toast.makeText(FankuiActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
                intent.setType("text/plain");
                // A null chooser title leaves the platform's default title in place.
                startActivity(Intent.createChooser(intent, null));
                // The screen closes as soon as the chooser starts, without waiting to learn
                // whether anything was sent.
                finish();
            }
        });
    }
}

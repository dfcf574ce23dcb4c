/*
 * Shows the landing layout and wires its start button so that a tap starts ImagePickerActivity;
 * the screen keeps no state of its own.
 */
package com.example.admin.blurcamera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.admin.blurcamera.editor.ImagePickerActivity;

/**
 * The launcher screen; its one button opens the photo picker.
 */
public class LandingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        // The listener is an anonymous class, so LandingActivity.this is needed to name the
        // activity as the intent's context.
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, ImagePickerActivity.class));
            }
        });
    }
}

/*
 * Records the current screen width in Uscreen on every create, so that subclasses can read it
 * after calling super.onCreate.
 */
package com.ixvitro.sleep.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvitro.sleep.Utils.Uscreen;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uscreen.Init(this);
    }
}

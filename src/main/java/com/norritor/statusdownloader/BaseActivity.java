/*
 * Activity base class that stores itself in baseActivity during onCreate, for subclasses to use.
 */
package com.norritor.statusdownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected BaseActivity baseActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity=this;
    }
}

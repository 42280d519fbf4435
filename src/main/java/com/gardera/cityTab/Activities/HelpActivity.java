package com.gardera.cityTab.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gardera.R;

/**
 * Shows the help text that explains the app's tabs.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}

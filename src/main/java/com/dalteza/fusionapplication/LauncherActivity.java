/*
 * Hosts the tenant service request screens: on a fresh start it places the welcome fragment, built
 * from the launching intent's screen_title extra, in the content view.
 */
package com.dalteza.fusionapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.feature.tsr.FragmentTSRWelcome;

public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on restore because the fragment manager recreates saved fragments itself; adding
        // again would stack a second welcome screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(CbreFragment.CONTAINER, FragmentTSRWelcome.newInstance(getIntent().getStringExtra("screen_title"))).commit();
        }
    }
}

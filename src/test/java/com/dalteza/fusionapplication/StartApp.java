/*
 * Starts the stub server at the configured address, then launches LauncherActivity with the
 * screen_title system property as its extra. It prints the action bar title, then walks the
 * content view tree, one line per view.
 */
package com.dalteza.fusionapplication;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalteza.fusionapplication.common.base.CbreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tsrserver.TsrStubServer;

/**
 * The app's start under Robolectric, the host here, with the stub server: prints what the screen
 * shows and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's log output, analytics lines included, to standard output.
        ShadowLog.stream = System.out;
        TsrStubServer.start(((CbreApplication) RuntimeEnvironment.getApplication()).getCbreConfig().serverUrl);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class,
                new Intent().putExtra("screen_title", System.getProperty("screen_title"))).setup().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Each line gives the class name, quoted text for TextViews, a solid background colour as
        // six hex digits with alpha masked off (0xFF336699 prints "on #336699"), and the drawable
        // for ImageViews.
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + (view.getBackground() instanceof ColorDrawable ? String.format(" on #%06X", 0xFFFFFF & ((ColorDrawable) view.getBackground()).getColor()) : "")
                + (view instanceof ImageView ? " showing " + ((ImageView) view).getDrawable() : ""));
        // The loop condition re-checks instanceof, so leaf views end the recursion; each depth
        // adds two spaces.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

/*
 * Reads the session settings once at process start with Gson and keeps them for every fragment to
 * read. It also copies the integration value into shared preferences, where SharedPrefWrapper
 * reads it later.
 */
package com.dalteza.fusionapplication.common.base;

import android.app.Application;

import com.dalteza.fusionapplication.utility.SharedPrefWrapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Sign-in is not rebuilt: the settings file assets/session.json stands in for the signed-in
 * session.
 */
public class CbreApplication extends Application {

    private CbreConfig cbreConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        try (Reader reader = new InputStreamReader(getAssets().open("session.json"), "UTF-8")) {
            cbreConfig = new Gson().fromJson(reader, CbreConfig.class);
        } catch (IOException e) {
            // A missing or unreadable file aborts start-up instead of leaving cbreConfig null for
            // the screens that read it.
            throw new IllegalStateException(e);
        }
        // A missing integration entry passes null, which removes the preference key, so
        // getIntegration later returns null.
        new SharedPrefWrapper(this).setIntegration(cbreConfig.integration);
    }

    public CbreConfig getCbreConfig() {
        return cbreConfig;
    }
}

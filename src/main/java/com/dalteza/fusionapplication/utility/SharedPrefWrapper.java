/*
 * Keeps the integration name in the private "session" preferences file; getIntegration returns
 * null until a value is set.
 */
package com.dalteza.fusionapplication.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefWrapper {

    private final SharedPreferences preferences;

    public SharedPrefWrapper(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public String getIntegration() {
        return preferences.getString("integration", null);
    }

    public void setIntegration(String integration) {
        // apply writes to disk in the background but updates memory at once, so a read right after
        // sees the new value.
        preferences.edit().putString("integration", integration).apply();
    }
}

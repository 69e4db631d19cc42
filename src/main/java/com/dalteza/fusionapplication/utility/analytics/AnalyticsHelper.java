/*
 * Formats screen views and events as single info lines under the AnalyticsHelper tag; logEvent
 * folds the category into the event name and delegates.
 */
package com.dalteza.fusionapplication.utility.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

/**
 * Stand-in for the analytics service, which is not rebuilt: each event goes to the log.
 */
public final class AnalyticsHelper {

    public static void logScreenView(Activity activity, String screenName) {
        Log.i("AnalyticsHelper", "screen_view " + screenName);
    }

    public static void logEvent(Context context, String eventName, String category, Bundle params) {
        // For example, event tsr_service_request_viewed with category tsr and no params logs
        // "event tsr_service_request_viewed category=tsr".
        logEventWithParams(null, eventName + " category=" + category, params);
    }

    public static void logEventWithParams(Activity activity, String eventName, Bundle params) {
        StringBuilder text = new StringBuilder("event ").append(eventName);
        // Keys are sorted so output is stable: category_id=12, sub_category_id=121 and
        // is_photo_included=false give "category_id=12 is_photo_included=false
        // sub_category_id=121".
        for (String key : params == null ? new TreeSet<String>() : new TreeSet<>(params.keySet())) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("AnalyticsHelper", text.toString());
    }
}

/*
 * Sends TSR calls to the configured server. Each public method picks a reply type and a notifier,
 * and post does the work on a new background thread. It writes the JSON body as UTF-8 to
 * serverUrl, and Gson parses the reply into the chosen type. The result is handed to the main
 * looper so that observers run on the UI thread.
 */
package com.dalteza.fusionapplication.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.feature.tsr.TSRFormModel;
import com.dalteza.fusionapplication.feature.tsr.TSRRequestListModel;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

// Each reply reaches its notifier on the main thread, null when there is none or it can't be read.
public class TsrServiceManager {

    private static final TsrServiceManager INSTANCE = new TsrServiceManager();

    public static TsrServiceManager getInstance() {
        return INSTANCE;
    }

    public void requestTsrForm(Activity activity, JSONObject body) {
        post(activity, body, TSRFormModel.class, TsrFormNotifier.getInstance());
    }

    public void submitTsr(Activity activity, JSONObject body) {
        post(activity, body, ResponseModel.class, TsrSubmitNotifier.getInstance());
    }

    public void requestTsrList(Activity activity, JSONObject body) {
        post(activity, body, TSRRequestListModel.class, TsrListNotifier.getInstance());
    }

    private void post(Activity activity, JSONObject body, Class<?> replyType, TsrNotifier notifier) {
        // Read on the calling thread before the worker starts, so changing serverUrl affects only
        // later calls.
        String serverUrl = ((CbreApplication) activity.getApplication()).getCbreConfig().serverUrl;
        new Thread(() -> {
            Object reply = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                // Opening the output stream with output enabled makes HttpURLConnection send a
                // POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    reply = new Gson().fromJson(in, replyType);
                }
            } catch (Exception e) {
                // Any failure, such as an unreachable host, a status of 400 or above making
                // getInputStream throw, or unparsable JSON, leaves reply null.
                e.printStackTrace();
            }
            // Copied into an effectively final variable because the lambda cannot capture the
            // reassigned reply.
            Object result = reply;
            // Exactly one notification per call, success or not, delivered on the main thread
            // where observers touch views.
            new Handler(Looper.getMainLooper()).post(() -> notifier.post(result));
        }).start();
    }
}

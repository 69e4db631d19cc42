/*
 * Small view helpers that tint buttons, drawables and radio buttons with the theme's
 * mobilePositive colour. They also guard UI-thread work and dialogs against a null activity, and
 * add a scheme to bare URLs.
 */
package com.dalteza.fusionapplication.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.dalteza.fusionapplication.data.model.ThemeModel;

public final class UiUtils {

    public static void setButtonColor(View button, int color) {
        // Replaces any existing background with a plain colour drawable.
        button.setBackgroundColor(color);
    }

    // Not mutated: the tint reaches every drawable of this resource, those already shown too.
    public static void applyTheme(int drawableRes, Context context, ThemeModel themeModel) {
        // SRC_IN keeps the drawable's shape and paints it wholly in the theme colour; an
        // unparsable colour string throws.
        ContextCompat.getDrawable(context, drawableRes).setColorFilter(new PorterDuffColorFilter(Color.parseColor(themeModel.mobilePositive), PorterDuff.Mode.SRC_IN));
    }

    public static void styleRadioButton(AppCompatRadioButton radioButton, ThemeModel themeModel) {
        radioButton.setSupportButtonTintList(ColorStateList.valueOf(Color.parseColor(themeModel.mobilePositive)));
    }

    public static void runOnUiThread(Activity activity, Runnable runnable) {
        // A null activity, as from a detached fragment, makes this a no-op.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public static String formatUrl(String url) {
        return Uri.parse(url).getScheme() == null ? "http://" + url : url;
    }

    public static void showDialog(Activity activity, String title, String message, String positive, String negative, boolean cancelable, DialogButtonListener listener) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setCancelable(cancelable).setPositiveButton(positive, listener::onPositiveClick);
            // The negative button appears only for text with a non-blank character, so null or
            // spaces give a one-button dialog.
            if (ValidationUtils.hasText(negative)) {
                builder.setNegativeButton(negative, listener::onNegativeClick);
            }
            builder.show();
        }
    }
}

/*
 * Callback pair for UiUtils.showDialog; each method matches DialogInterface.OnClickListener so it
 * can be passed as a method reference.
 */
package com.dalteza.fusionapplication.utility;

import android.content.DialogInterface;

public interface DialogButtonListener {

    void onPositiveClick(DialogInterface dialog, int which);

    void onNegativeClick(DialogInterface dialog, int which);
}

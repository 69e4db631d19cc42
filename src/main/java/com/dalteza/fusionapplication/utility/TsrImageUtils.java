/*
 * Gives the drawable resource shown as the TSR image.
 */
package com.dalteza.fusionapplication.utility;

import com.dalteza.cbreconnect.R;

public final class TsrImageUtils {

    public static int getImageResource() {
        return R.drawable.img_tsr;
    }
}

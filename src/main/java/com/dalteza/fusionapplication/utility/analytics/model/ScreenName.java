/*
 * Screen names for screen-view logs; getKey turns TSR_HOME into tsr_home.
 */
package com.dalteza.fusionapplication.utility.analytics.model;

import java.util.Locale;

public enum ScreenName {
    TSR_HOME, TSR_WIZARD_1, TSR_WIZARD_4;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}

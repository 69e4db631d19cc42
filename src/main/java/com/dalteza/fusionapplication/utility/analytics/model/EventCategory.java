/*
 * Analytics category; getKey lower-cases the name, so TSR gives "tsr".
 */
package com.dalteza.fusionapplication.utility.analytics.model;

import java.util.Locale;

public enum EventCategory {
    TSR;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}

/*
 * Analytics parameter keys; getKey lower-cases with the root locale, so CATEGORY_ID gives
 * category_id whatever the device language.
 */
package com.dalteza.fusionapplication.utility.analytics.model;

import java.util.Locale;

public enum EventParameter {
    CATEGORY_ID, SUB_CATEGORY_ID, IS_PHOTO_INCLUDED, IS_TENANT_RECHARGE;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}

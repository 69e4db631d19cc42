/*
 * Analytics event names; getKey lower-cases each one, so TSR_ISSUE_SUBMITTED is logged as
 * tsr_issue_submitted.
 */
package com.dalteza.fusionapplication.utility.analytics.model;

import java.util.Locale;

public enum EventName {
    TSR_SERVICE_REQUEST_VIEWED, TSR_ISSUE_SUBMITTED, TSR_REQUEST_SUBMITTED, TSR_SERVICE_REQUEST_SUBMITTED;

    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}

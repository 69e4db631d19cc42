/*
 * Theme colours kept as strings that callers hand to Color.parseColor.
 */
package com.dalteza.fusionapplication.data.model;

public class ThemeModel {
    public String mobilePositive;
    public String mobileNegative;
}

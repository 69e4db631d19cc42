/*
 * Single process-wide notifier on which TSR list replies are posted to observers.
 */
package com.dalteza.fusionapplication.managers;

public class TsrListNotifier extends TsrNotifier {

    private static final TsrListNotifier INSTANCE = new TsrListNotifier();

    public static TsrListNotifier getInstance() {
        return INSTANCE;
    }
}

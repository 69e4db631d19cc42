/*
 * Single process-wide notifier on which TSR form replies are posted to observers.
 */
package com.dalteza.fusionapplication.managers;

public class TsrFormNotifier extends TsrNotifier {

    private static final TsrFormNotifier INSTANCE = new TsrFormNotifier();

    public static TsrFormNotifier getInstance() {
        return INSTANCE;
    }
}

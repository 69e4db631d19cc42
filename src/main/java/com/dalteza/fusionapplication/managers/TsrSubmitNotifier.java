/*
 * Holds a single TsrSubmitNotifier, created when the class loads and handed out by getInstance.
 */
package com.dalteza.fusionapplication.managers;

public class TsrSubmitNotifier extends TsrNotifier {

    private static final TsrSubmitNotifier INSTANCE = new TsrSubmitNotifier();

    public static TsrSubmitNotifier getInstance() {
        return INSTANCE;
    }
}

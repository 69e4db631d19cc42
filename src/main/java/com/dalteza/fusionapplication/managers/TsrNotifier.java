/*
 * Broadcasts any object, null included, to the current observers.
 */
package com.dalteza.fusionapplication.managers;

import java.util.Observable;

public abstract class TsrNotifier extends Observable {

    public void post(Object reply) {
        // Observable skips notifying unless marked changed, so this must come first.
        setChanged();
        notifyObservers(reply);
    }
}

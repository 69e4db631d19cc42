package j8;

import java.util.Observable;

public abstract class TsrNotifier extends Observable {

    public void post(Object reply) {
        setChanged();
        notifyObservers(reply);
    }
}

/*
 * Process-wide Observable singleton that SmsReceiver pushes SMS-derived strings through to
 * observers such as SignUpActivity.
 */
package ir.soldetia.soldetiaMech.auth;

import java.util.Observable;

/**
 * @see Observable
 */
public class SmsObservableObject extends Observable {
    private static SmsObservableObject instance = new SmsObservableObject();

    public static SmsObservableObject getInstance() {
        return instance;
    }

    private SmsObservableObject() {
    }

    /**
     * @param value بروزرسانی وضعیت
     */
    void updateValue(String value) {
        synchronized (this) {
            setChanged();
            notifyObservers(value);
        }
    }
}

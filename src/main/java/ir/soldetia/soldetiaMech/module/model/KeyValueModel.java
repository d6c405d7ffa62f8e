/*
 * Generic serializable pair with public, mutable key and value fields; the no-argument constructor
 * leaves both null.
 */
package ir.soldetia.soldetiaMech.module.model;

import java.io.Serializable;

public class KeyValueModel<U, V> implements Serializable {

    private static final long serialVersionUID = -4453377757499584603L;
    public U key;
    public V value;

    public KeyValueModel() {
    }

    public KeyValueModel(U key, V value) {
        this.key = key;
        this.value = value;
    }

}

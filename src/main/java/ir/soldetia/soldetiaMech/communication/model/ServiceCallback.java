/*
 * Single-method callback that receives a result of type T, so it can be written as a lambda.
 */
package ir.soldetia.soldetiaMech.communication.model;

public interface ServiceCallback<T> {
    void callback(T result);
}

/*
 * Validates an integer ECU system value and returns the result as a String.
 */
package ir.soldetia.soldetiaMech.presenter;

public interface IEcuSystemValidation {
    String isValid(int ecuSystem);
}

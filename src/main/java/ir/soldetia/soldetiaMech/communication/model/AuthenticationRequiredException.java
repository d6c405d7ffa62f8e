/*
 * Checked exception thrown before a server call when no account or no token is present.
 */
package ir.soldetia.soldetiaMech.communication.model;

public class AuthenticationRequiredException extends Exception {
    private static final long serialVersionUID = 1L;
}

/*
 * Declares an empty public class with no fields or methods.
 */
package ir.soldetia.soldetiaMech;

public class DataBindingInfo {
}

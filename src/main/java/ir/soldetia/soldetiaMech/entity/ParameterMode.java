/*
 * Display styles for a parameter: text, graph or gauge.
 */
package ir.soldetia.soldetiaMech.entity;

public enum ParameterMode {
    Text,
    Graph,
    Gauge
}

package ir.soldetia.soldetiaMech.module.model;

/**
 * A manufacturer logo of data/car-manufacturer-logo.js. CarLogoLoader only maps ids to it; no
 * field of it is read anywhere.
 */
public class LogoModel {
}

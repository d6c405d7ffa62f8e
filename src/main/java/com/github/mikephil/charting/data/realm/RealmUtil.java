package com.github.mikephil.charting.data.realm;

/**
 * Has no state or behaviour; test() returns at once and does nothing.
 */
public class RealmUtil {

    /**
     * Currently nothing here.
     */
    public static void test() {
    }
}

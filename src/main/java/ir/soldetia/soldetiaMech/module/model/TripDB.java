/*
 * Plain holder of a trip's name, date text and average fuel use.
 */
package ir.soldetia.soldetiaMech.module.model;

public class TripDB {

    public String Name;
    public String Date;
    public double AvgFuelConsume;

}

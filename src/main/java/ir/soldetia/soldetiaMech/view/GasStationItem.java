package ir.soldetia.soldetiaMech.view;

/**
 * One row of the gas station list: the station name and its distance, already formatted for
 * display.
 */
public class GasStationItem {
    private String name;
    private String distance;

    public GasStationItem(String name, String distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getdistance() {
        return distance;
    }
}

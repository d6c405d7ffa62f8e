/*
 * Holds a named list of Child items through plain getters and setters; both fields stay null until
 * set.
 */
package ir.soldetia.soldetiaMech.view;

import java.util.ArrayList;

public class Group {
    private String Name;
    private ArrayList<Child> Items;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Child> getItems() {
        return Items;
    }

    public void setItems(ArrayList<Child> items) {
        Items = items;
    }
}

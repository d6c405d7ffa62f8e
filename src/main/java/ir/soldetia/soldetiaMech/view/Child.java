/*
 * A plain holder pairing a name string with an int image value through getters and setters.
 */
package ir.soldetia.soldetiaMech.view;

public class Child {

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    private int Image;
}

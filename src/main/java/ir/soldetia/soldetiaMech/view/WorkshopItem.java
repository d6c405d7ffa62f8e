package ir.soldetia.soldetiaMech.view;

/**
 * One row of the workshop list: the text to show and the address of the workshop's picture,
 * which GeneralAdapterEx loads with Picasso.
 */
public class WorkshopItem {
    private String name;
    private String imageUrl;

    public WorkshopItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageResource() {
        return imageUrl;
    }
}

package ir.soldetia.soldetiaMech.adapter;

/**
 * One row of the important-parameters list: itemText is the parameter id, name its display text.
 * An ignored row is always checked and cannot be toggled.
 */
public class ImportantParametersItemAdapter {
    private boolean checked;
    private final String itemText;
    private final boolean ignored;
    private final String name;

    public ImportantParametersItemAdapter(boolean checked, String itemText, boolean ignored, String name) {
        this.checked = checked;
        this.itemText = itemText;
        this.ignored = ignored;
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public String getName() {
        return name;
    }
}

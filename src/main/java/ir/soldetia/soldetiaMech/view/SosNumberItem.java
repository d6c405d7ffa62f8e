package ir.soldetia.soldetiaMech.view;

/**
 * One emergency number with its Farsi and English names. The number is kept as given and is
 * meant to be written in Persian digits, as SosNumberListAdapter shows it in every language.
 */
public class SosNumberItem {
    private String nameFarsi;
    private String nameEnglish;
    private String persianNumber;

    public SosNumberItem(String nameFarsi, String nameEnglish, String persianNumber) {
        this.nameFarsi = nameFarsi;
        this.nameEnglish = nameEnglish;
        this.persianNumber = persianNumber;
    }

    public String getNameFarsi() {
        return nameFarsi;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getPersianNumber() {
        return persianNumber;
    }
}

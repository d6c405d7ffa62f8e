/*
 * Plain data holder for a user profile: twelve private fields, each with a getter that returns it
 * and a setter that overwrites it. Nothing is validated or converted, so every value reaches a
 * caller exactly as last set.
 */
package ir.soldetia.soldetiaMech.communication.dto;

/**
 * The signed-in user's profile; mirrors database/model/Profile.
 */
public class ProfileDto {
    /**
     * Every identifier and text field, id included, is a String, so any parsing or format checks
     * happen in the code that fills or reads this object.
     */
    private String id;
    private String phone;
    private String referralCode;
    private String name;
    private String lastName;
    private String userName;
    private String displayName;
    private String photo;
    private String nationalCode;
    /**
     * birthDate is kept as text, not a date type, so its format is whatever the source supplied.
     */
    private String birthDate;
    /**
     * A primitive short: an unset level reads 0, and values run from -32768 to 32767.
     */
    private short level;
    /**
     * A primitive boolean cannot be null, so an unset gender reads false and cannot be told apart
     * from an explicit false.
     */
    private boolean gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }

    public boolean getGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }
}

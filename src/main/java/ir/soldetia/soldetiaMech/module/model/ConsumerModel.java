/*
 * Serializable holder of a user's account and profile fields, all public and read or written
 * directly; dates use IsoDate, while gender and profile image are plain ints.
 */
package ir.soldetia.soldetiaMech.module.model;

import ir.soldetia.soldetiaMech.util.IsoDate;

import java.io.Serializable;

public class ConsumerModel implements Serializable {

    private static final long serialVersionUID = -6014496504552788888L;


    public String userId;
    public String email;
    public String firstName;
    public String lastName;
    public String userName;
    public IsoDate dateOfBirth;
    public int gender;
    public IsoDate memberSince;
    public int profileImageId;
    public String phone;

}

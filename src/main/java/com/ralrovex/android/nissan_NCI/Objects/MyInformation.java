/*
 * The eight private fields have no constructor or setters, so they stay null unless a reflective
 * reader such as Gson fills them by name.
 */
package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The user profile answer: name, postal address, phone number and e-mail address.
 */
public class MyInformation {
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String state;
    private String postalCode;
    private String phoneNumber;
    /**
     * The key read is emailID, matched by exact field name, so renaming this field stops it from
     * being filled.
     */
    private String emailID;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmailID() {
        return emailID;
    }
}

/*
 * Collects the twelve sign-up values as strings through paired getters and setters whose names
 * keep the field's m prefix (getmEmail, setmVIN). Nothing is checked or trimmed: each setter
 * overwrites the previous value, including with null or empty text, and unset fields read back
 * null.
 */
package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The details typed on the create account screens, kept by the login activity until the account
 * request is sent.
 */
public class CreateAccountData {
    /**
     * Fields are independent: setting one never clears or derives another. A partly filled object
     * is therefore accepted here, and the caller has to check completeness before the request is
     * sent.
     */
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mAddress;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mPostcode;
    private String mMobileNumber;
    private String mNetwork;
    private String mPassword;
    private String mVIN;

    /**
     * Accessor names follow the field names literally, so bean-style introspection sees properties
     * such as mFirstName rather than firstName.
     */
    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmState() {
        return mState;
    }

    public void setmState(String mState) {
        this.mState = mState;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getmPostcode() {
        return mPostcode;
    }

    public void setmPostcode(String mPostcode) {
        this.mPostcode = mPostcode;
    }

    public String getmMobileNumber() {
        return mMobileNumber;
    }

    public void setmMobileNumber(String mMobileNumber) {
        this.mMobileNumber = mMobileNumber;
    }

    public String getmNetwork() {
        return mNetwork;
    }

    public void setmNetwork(String mNetwork) {
        this.mNetwork = mNetwork;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * The VIN is stored as typed, with no length or character check.
     */
    public String getmVIN() {
        return mVIN;
    }

    public void setmVIN(String mVIN) {
        this.mVIN = mVIN;
    }
}

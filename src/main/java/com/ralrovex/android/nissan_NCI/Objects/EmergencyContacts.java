package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The emergency contacts answer: the account's contacts under "emergencyContacts".
 */
public class EmergencyContacts {
    private List<EmergencyContact> emergencyContacts;

    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }
}

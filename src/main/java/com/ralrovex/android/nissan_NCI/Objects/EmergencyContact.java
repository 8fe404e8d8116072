package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * One emergency contact of the account: name, relationship to the owner (for example FATHER) and
 * the phone numbers under "contactPoints".
 */
public class EmergencyContact {
    private String id;
    private String firstName;
    private String lastName;
    private String relationship;
    private ContactPoints contactPoints;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRelationship() {
        return relationship;
    }

    public ContactPoints getContactPoints() {
        return contactPoints;
    }

    /**
     * The "contactPoints" object: the contact's phone numbers.
     */
    public static class ContactPoints {
        private List<Phone> phones;

        public List<Phone> getPhones() {
            return phones;
        }
    }

    /**
     * One phone number: its label, its type (CELLULAR, HOME, ...) and the digits.
     */
    public static class Phone {
        private String name;
        private String type;
        private String value;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}

package com.branetix.biggleapp.model;

import java.util.List;

/**
 * Request body carrying the device contacts to check against the users of the app.
 */
public class ContactsList {

    List<Contact> contacts;

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}

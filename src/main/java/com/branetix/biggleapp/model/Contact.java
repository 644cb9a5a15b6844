package com.branetix.biggleapp.model;

/**
 * Plain holder for a contact's name, phone number and three boolean flags, each read and set
 * through accessors, with nothing validated.
 */
public class Contact {

    String name;
    String phoneNumber;
    boolean isExist;
    /**
     * Package-private like the other fields, so classes in this package can change it without the
     * setter.
     */
    boolean isFavoriteUser;
    /**
     * Neither constructor sets this, so every new contact starts outside the current group until
     * setCurrentGroupUser(true) is called.
     */
    boolean currentGroupUser = false;

    /**
     * Leaves isFavoriteUser at false; use the four-argument form to set it at construction.
     */
    public Contact(String name, String phoneNumber, boolean isExist) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isExist = isExist;
    }

    public Contact(String name, String phoneNumber, boolean isExist, boolean isFavoriteUser) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isExist = isExist;
        this.isFavoriteUser = isFavoriteUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public boolean isFavoriteUser() {
        return isFavoriteUser;
    }

    public void setFavoriteUser(boolean favoriteUser) {
        isFavoriteUser = favoriteUser;
    }

    public boolean isCurrentGroupUser() {
        return currentGroupUser;
    }

    public void setCurrentGroupUser(boolean currentGroupUser) {
        this.currentGroupUser = currentGroupUser;
    }
}

package com.branetix.biggleapp.model;

/**
 * One member of a chat group: the member's phone number and the group id.
 */
public class GroupUser {

    private int id;
    private String groupId;
    private String phonenumber;

    /**
     * Copies each argument straight into the field of the same name, in order.
     */
    public GroupUser(int id, String groupId, String phonenumber) {
        this.id = id;
        this.groupId = groupId;
        this.phonenumber = phonenumber;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}

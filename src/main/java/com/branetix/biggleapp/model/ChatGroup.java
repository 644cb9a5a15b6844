/*
 * Mutable holder for one chat group's summary: identifiers, name, status, a modification date kept
 * as text, and member, product and unread-message counts. It is filled either by the all-fields
 * constructor or by the no-arg constructor followed by setters, and read back through getters. No
 * method checks or derives a value.
 */
package com.branetix.biggleapp.model;

public class ChatGroup {
    
    /**
     * Boxed, so it can be null, unlike the three int counts, which default to 0 when the no-arg
     * constructor is used.
     */
    private Integer id;
    /**
     * Stored as given; nothing here parses or validates the date text.
     */
    private String modifiedDate;
    private String groupId;
    private String groupName;
    private String status;
    private int noOfMembers;
    private int noOfProducts;
    private int unReadMessagesCount;
    
    public ChatGroup() {
    }
    
    /**
     * Arguments follow field order, with modifiedDate second between id and groupId, so swapping
     * two adjacent String arguments compiles silently.
     */
    public ChatGroup(Integer id, String modifiedDate, String groupId, String groupName, String status, int noOfMembers, int noOfProducts, int unReadMessagesCount) {
        this.id = id;
        this.modifiedDate = modifiedDate;
        this.groupId = groupId;
        this.groupName = groupName;
        this.status = status;
        this.noOfMembers = noOfMembers;
        this.noOfProducts = noOfProducts;
        this.unReadMessagesCount = unReadMessagesCount;
    }
    
    public Integer getId() {
        return id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    
    public String getGroupId() {
        return groupId;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    public String getGroupName() {
        return groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public int getNoOfMembers() {
        return noOfMembers;
    }
    
    public void setNoOfMembers(int noOfMembers) {
        this.noOfMembers = noOfMembers;
    }
    
    public int getNoOfProducts() {
        return noOfProducts;
    }
    
    public void setNoOfProducts(int noOfProducts) {
        this.noOfProducts = noOfProducts;
    }
    
    public int getUnReadMessagesCount() {
        return unReadMessagesCount;
    }
    
    public void setUnReadMessagesCount(int unReadMessagesCount) {
        this.unReadMessagesCount = unReadMessagesCount;
    }
    
    public String getModifiedDate() {
        return modifiedDate;
    }
    
    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}

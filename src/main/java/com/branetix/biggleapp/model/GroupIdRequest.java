package com.branetix.biggleapp.model;

import java.util.List;

/**
 * Request body of the chat group calls; each call sets only the fields it needs and Gson leaves
 * the null ones out.
 */
public class GroupIdRequest {

    String groupId;
    String groupName;
    /**
     * The contact number of the user to add.
     */
    String userId;
    /**
     * Product ids to add to the group.
     */
    List<String> products;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }
}

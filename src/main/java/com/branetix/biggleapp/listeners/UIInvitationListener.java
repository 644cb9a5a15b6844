/*
 * Callback that hands an updated ChatGroup to a UI for refreshing.
 */
package com.branetix.biggleapp.listeners;

import com.branetix.biggleapp.model.ChatGroup;

public interface UIInvitationListener {
    void updateUi(ChatGroup chatGroup);
}

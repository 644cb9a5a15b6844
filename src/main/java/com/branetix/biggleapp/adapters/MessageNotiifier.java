/*
 * Single-method callback that hands a ChatItem to its implementer.
 */
package com.branetix.biggleapp.adapters;

import com.branetix.biggleapp.model.ChatItem;

public interface MessageNotiifier {
    public void updatedUI(ChatItem message);
}

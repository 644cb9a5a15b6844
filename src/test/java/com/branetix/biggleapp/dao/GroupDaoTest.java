package com.branetix.biggleapp.dao;

import android.content.Context;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.model.ChatGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The unread counts behind the chat groups' badges. */
@RunWith(RobolectricTestRunner.class)
public class GroupDaoTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void unreadCountsGrowPerGroupAndResetOnUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        GroupDao dao = GroupDao.getInstance(app);
        assertFalse(dao.isGroupExist("G1"));
        dao.insert(new ChatGroup(0, "", "G1", "Trip", "ACTIVE", 2, 1, 0));
        dao.insert(new ChatGroup(0, "", "G2", "Gifts", "ACTIVE", 1, 0, 5));
        assertTrue(dao.isGroupExist("G1"));
        dao.incrementUnreadMessageCount("G1");
        dao.incrementUnreadMessageCount("G1");
        dao.incrementUnreadMessageCount("G2");
        assertEquals(2, dao.getByGroupId("G1").getUnReadMessagesCount());
        assertEquals(6, dao.getByGroupId("G2").getUnReadMessagesCount());

        ChatGroup read = dao.getByGroupId("G1");
        read.setUnReadMessagesCount(0);
        read.setGroupName("Renamed");
        dao.update(read);
        ChatGroup stored = dao.getByGroupId("G1");
        assertEquals(0, stored.getUnReadMessagesCount());
        assertEquals("Trip", stored.getGroupName());
        assertEquals(2, stored.getNoOfMembers());
        assertEquals(6, dao.getByGroupId("G2").getUnReadMessagesCount());
    }
}

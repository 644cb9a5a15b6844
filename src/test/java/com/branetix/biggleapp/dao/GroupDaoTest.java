/*
 * Robolectric tests of the local group store: GroupDao's per-group unread counter, what its update
 * writes back, and the split between GroupDao, GroupUserDao and ChatDao, whose rows for one group
 * id neither show up in nor go with each other's.
 */
package com.branetix.biggleapp.dao;

import android.content.Context;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.GroupUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The unread counts behind the chat groups' badges, and what each DAO keeps in its own table. */
@RunWith(RobolectricTestRunner.class)
public class GroupDaoTest {

    @Before
    public void setUp() throws Exception {
        // Both tests insert a group G1, and the first asserts it is absent beforehand, so each
        // test needs a store without the other test's rows.
        AppHost.setUp();
    }

    @Test
    public void unreadCountsGrowPerGroupAndResetOnUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        GroupDao dao = GroupDao.getInstance(app);
        assertFalse(dao.isGroupExist("G1"));
        dao.insert(new ChatGroup(0, "", "G1", "Trip", "ACTIVE", 2, 1, 0));
        // The last argument is the starting unread count: G1 starts at 0 and two increments give
        // 2, and G2 starts at 5 and one increment gives 6, so each call adds one to its own group
        // only.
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
        // update is expected to write back only the unread count: the stored row has 0 but keeps
        // the name Trip and 2 members, and G2 stays at 6.
        dao.update(read);
        ChatGroup stored = dao.getByGroupId("G1");
        assertEquals(0, stored.getUnReadMessagesCount());
        assertEquals("Trip", stored.getGroupName());
        assertEquals(2, stored.getNoOfMembers());
        assertEquals(6, dao.getByGroupId("G2").getUnReadMessagesCount());
    }

    @Test
    public void membersAndMessagesStayOutOfTheGroupList() {
        Context app = RuntimeEnvironment.getApplication();
        GroupDao groups = GroupDao.getInstance(app);
        groups.insert(new ChatGroup(0, "", "G1", "Trip", "ACTIVE", 2, 0, 0));
        GroupUserDao.getInstance(app).insert(new GroupUser(0, "G1", "+60100"));
        GroupUserDao.getInstance(app).insert(new GroupUser(0, "G1", "+60200"));
        assertEquals(1, groups.getAll().size());
        assertEquals("Trip", groups.getByGroupId("G1").getGroupName());
        assertEquals(2, GroupUserDao.getInstance(app).getBy("G1").size());

        ChatDao chats = ChatDao.getInstance(app);
        chats.insert(new ChatItem(0, "", "SEEN", "G1", "Hi", "MESSAGE", "+60200", "OTHER", "", "", "", "", ""));
        // Deleting G1's messages must leave the group row in place, as the last assertion of this
        // block checks.
        chats.delete("G1");
        assertEquals(0, chats.getByGroupId("G1").size());
        assertTrue(groups.isGroupExist("G1"));

        // a group this phone has no row for
        assertNull(groups.getByGroupId("G9"));
        // Incrementing a group that has no row must not create one.
        groups.incrementUnreadMessageCount("G9");
        assertFalse(groups.isGroupExist("G9"));
    }
}

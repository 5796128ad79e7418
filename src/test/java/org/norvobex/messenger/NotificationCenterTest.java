/*
 * Checks that the shared notification center delivers a posted id's arguments to observers of that
 * id as one array, and stops delivering once the observer is removed.
 */
package org.norvobex.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void deliversToObserversOfTheIdUntilRemoved() {
        List<Object[]> received = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> received.add(args);
        NotificationCenter center = NotificationCenter.getInstance();
        center.addObserver(observer, NotificationCenter.dialogsNeedReload);

        center.postNotificationName(NotificationCenter.dialogsNeedReload, "room", 2);
        // The observer is not registered for this id, so this post adds nothing.
        center.postNotificationName(NotificationCenter.blockedUsersDidLoaded);
        center.removeObserver(observer, NotificationCenter.dialogsNeedReload);
        // Posted after removal, so only the first post is received.
        center.postNotificationName(NotificationCenter.dialogsNeedReload, "later");

        assertEquals(1, received.size());
        assertArrayEquals(new Object[]{"room", 2}, received.get(0));
    }
}

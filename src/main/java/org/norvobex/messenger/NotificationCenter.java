/*
 * A process-wide notification hub. Each event id is an int handed out in declaration order from a
 * static counter, and observers are kept in one list per id. Posting copies the id's list under
 * the lock and calls the observers outside it, on the posting thread, so observers can add or
 * remove themselves during a call without disturbing the loop.
 */
package org.norvobex.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers named notifications, by integer id, to the observers registered for that id.
 */
public class NotificationCenter {
    /**
     * Starts at 1, so the first id is 1 and appDidLogout, the sixteenth, is 16; inserting a
     * constant shifts every id declared after it.
     */
    private static int totalEvents = 1;

    public static final int blockedUsersDidLoaded = totalEvents++;
    public static final int clickKickOutAlertView = totalEvents++;
    public static final int vieNeedRefresh = totalEvents++;
    public static final int updateRedPacketStatus = totalEvents++;
    public static final int dialogsNeedReload = totalEvents++;
    public static final int chatSearchResultsLoading = totalEvents++;
    public static final int chatForDialogOperate = totalEvents++;
    public static final int updateInterfaces = totalEvents++;
    public static final int sendMsgToUser = totalEvents++;
    public static final int userInfoDidLoaded = totalEvents++;
    public static final int updateRedPacketNum = totalEvents++;
    public static final int showsharelistview = totalEvents++;
    public static final int messagesDidLoaded = totalEvents++;
    public static final int kickOutChatRoom = totalEvents++;
    public static final int didReceivedNewMessages = totalEvents++;
    public static final int appDidLogout = totalEvents++;

    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();
    private static volatile NotificationCenter Instance = null;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /** Calls every observer of the id, on the calling thread; observers may remove themselves meanwhile. */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> copy;
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            // Nothing is copied when no observer has registered for the id, or when all of them
            // have been removed.
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        // An observer removed during this loop is still called if it was in the copy; one added
        // during the loop waits for the next post.
        for (NotificationCenterDelegate observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list == null) {
                // The list for an id is created on its first observer; removing that observer
                // later leaves an empty list, which posting treats as none.
                observers.put(id, list = new ArrayList<>());
            }
            // A repeated add is ignored, so each observer gets one call per post.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationCenterDelegate> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }
}

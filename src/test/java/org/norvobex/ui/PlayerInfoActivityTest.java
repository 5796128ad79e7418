/*
 * Drives the player screen of a personal chat under Robolectric: before each test it starts a
 * fresh host, seeds user 2001 "Troll" and its mail channel, and presents the screen for that uid.
 * The tests tap switches or text through ChatTestHost helpers, flush the work posted to the main
 * looper, and then check the view, the in-memory managers and, after a reload, the stored data.
 */
package org.norvobex.ui;

import static com.talvidor.chatservicev3.ChatTestHost.switchOn;
import static com.talvidor.chatservicev3.ChatTestHost.tapSwitch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.elex.chatservice.controller.ChatServiceController;
import com.elex.chatservice.model.ChannelManager;
import com.elex.chatservice.model.ChatChannel;
import com.elex.chatservice.model.UserManager;
import com.elex.chatservice.model.db.DBManager;
import com.talvidor.chatservicev3.ChatTestHost;
import com.talvidor.chatservicev3.Controller.AZMessageController;
import com.talvidor.chatservicev3.ui.CSDialogsFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player screen of a personal chat: its switches and "message this player". */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoActivityTest {
    private final ChatTestHost host = new ChatTestHost();
    private PlayerInfoActivity screen;

    @Before
    public void open() throws Exception {
        host.start();
        ChatTestHost.user("2001", "Troll", 0);
        // This channel is keyed (2, "2001"), and the first test reads the same pair back after the
        // reload, so the two must match.
        ChatChannel mail = ChannelManager.getInstance().getOrCreateChannel(2, "2001");
        mail.nameText = "Troll";
        mail.latestId = "1";
        host.openChatActivity(-1);
        Bundle args = new Bundle();
        // The uid names the seeded user, whose channel, user record and name the tests assert on.
        args.putString("uid", "2001");
        args.putInt("showType", 0);
        screen = host.present(new PlayerInfoActivity(args));
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    /**
     * Re-initialises the database on the test application and reloads channels and users, so the
     * checks after it see what the loads return.
     */
    private static void reload() {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        ChannelManager.getInstance().loadChannels();
        UserManager.getInstance().loadUsers();
    }

    @Test
    public void switchesChangeAndPersist() {
        View view = screen.getFragmentView();
        tapSwitch(view, "105312");
        tapSwitch(view, "105389");
        tapSwitch(view, "105378");
        tapSwitch(view, "105391");
        // Idling for 500 ms runs the work the taps posted to the main looper, including delayed
        // posts due by then, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Each switch was tapped once: three of them now read on and 105391 reads off.
        assertTrue(switchOn(view, "105389"));
        assertTrue(switchOn(view, "105378"));
        assertFalse(switchOn(view, "105391"));
        assertTrue(switchOn(view, "105312"));
        // The flag is compared as an Integer, so a missing key (null) or a value of another boxed
        // type fails here.
        assertEquals(Integer.valueOf(0), ChatServiceController.getSwitchFlagMap().get("personalpush"));
        reload();
        ChatChannel mail = ChannelManager.getInstance().getChannel(2, "2001");
        // These values are read after the reload, so they must have been stored, not only set on
        // the objects in memory.
        assertEquals(1, mail.autoTranslation);
        assertEquals(1, mail.interrupt);
        assertEquals(1, UserManager.getInstance().getUser("2001").interrupt);
        assertTrue(UserManager.getInstance().isInRestrictList("2001", UserManager.BLOCK_LIST));

        // A second tap on 105312 turns it off and takes 2001 off the block list again, so the
        // switch and the list move together both ways.
        tapSwitch(view, "105312");
        assertFalse(switchOn(view, "105312"));
        assertFalse(UserManager.getInstance().isInRestrictList("2001", UserManager.BLOCK_LIST));
    }

    @Test
    public void pushSwitchKeepsItsStateWhenTheListIsRedrawn() {
        View view = screen.getFragmentView();
        tapSwitch(view, "105391");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // This later tap on another switch must not change the 105391 state that has already
        // settled.
        tapSwitch(view, "105312");

        assertFalse(switchOn(view, "105391"));
    }

    @Test
    public void messageThisPlayerOpensTheirChat() {
        ChatTestHost.tapText(screen.getFragmentView(), "105381");

        // Each check points at the seeded user: the dialog fragment is on top, the current mail's
        // opponent uid and name are set, and the controller's current channel id equals the uid.
        assertTrue(host.top() instanceof CSDialogsFragment);
        assertEquals("2001", UserManager.getInstance().getCurrentMail().opponentUid);
        assertEquals("Troll", UserManager.getInstance().getCurrentMail().opponentName);
        assertEquals("2001", AZMessageController.getInstance().getCurrentChannelID());
    }
}

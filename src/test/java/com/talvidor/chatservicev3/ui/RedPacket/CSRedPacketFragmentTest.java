/*
 * Tests CSRedPacketFragment with one packet message from user 2001, shown before each test.
 * Tapping open makes the fragment ask GameEngine for the packet's state. The test then answers
 * through AZServiceInterfaceV3.postRedPackageStatus and checks that the packet and layout follow.
 * The details button hands the packet's fields to the game, and the sender picture is read from
 * the resource the ImageView's drawable was made from.
 */
package com.talvidor.chatservicev3.ui.RedPacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elex.chatservice.model.MsgItem;
import com.talvidor.chatservicev3.ChatTestHost;
import com.talvidor.chatservicev3.Controller.AZServiceInterfaceV3;
import com.talvidor.chatservicev3.R;

import org.dalvaria.engine.GameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A red packet: opening asks the game for its state, the state comes back, details go to the game. */
@RunWith(RobolectricTestRunner.class)
public class CSRedPacketFragmentTest {
    private final ChatTestHost host = new ChatTestHost();
    private CSRedPacketFragment screen;
    private MsgItem packet;

    @Before
    public void open() throws Exception {
        host.start();
        // Registers user 2001 as "Boss", the sender whose name the packet screen shows.
        ChatTestHost.user("2001", "Boss", 5);
        host.openChatActivity(-1);
        packet = new MsgItem();
        packet.initNullField();
        packet.uid = "2001";
        packet.msg = "Happy day";
        packet.post = MsgItem.POST_RED_PACKAGE;
        // The packet starts with sendState 1 until the game's answer changes it.
        packet.sendState = 1;
        packet.attachmentId = "rp9";
        packet.createTime = (int) (System.currentTimeMillis() / 1000);
        screen = new CSRedPacketFragment(new Bundle());
        // The packet is set before the fragment is presented.
        screen.setRedPacketMsg(packet);
        host.present(screen);
    }

    @After
    public void close() throws Exception {
        host.stop();
    }

    @Test
    public void openAsksTheGameAndTheAnsweredStateIsShown() {
        View view = screen.getFragmentView();
        assertEquals("Boss", ((TextView) view.findViewById(R.id.red_package_sendername)).getText().toString());

        view.findViewById(R.id.red_package_open_btn).performClick();
        // The game's answer is posted by attachment id, separately from the click.
        AZServiceInterfaceV3.getInstance().postRedPackageStatus("rp9", 2);
        ChatTestHost.idle();

        assertTrue(GameEngine.calls.contains("getRedPackageStatus [rp9]"));
        // The answered state 2 is written into the same MsgItem, and the warning layout replaces
        // the unhandled one.
        assertEquals(2, packet.sendState);
        assertEquals(View.VISIBLE, view.findViewById(R.id.red_package_warning_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.red_package_unhandlelayout).getVisibility());
        assertEquals("79010918", ((TextView) view.findViewById(R.id.red_package_warning)).getText().toString());
    }

    @Test
    public void detailsGoToTheGame() {
        screen.getFragmentView().findViewById(R.id.red_package_detail).performClick();
        ChatTestHost.idle();

        // The game receives "viewRedPackage", an empty field, the packet text, its attachment id
        // and true.
        assertTrue(GameEngine.calls.contains("doHostAction [viewRedPackage, , Happy day, rp9, true]"));
    }

    /** The name of the picture shown for the packet's sender. */
    private String senderPicture(String attachmentId) {
        // The attachment id is changed on the shown packet, and refreshData rebinds the screen
        // from it.
        packet.attachmentId = attachmentId;
        screen.refreshData(packet);
        ImageView picture = screen.getFragmentView().findViewById(R.id.red_package_senderHeaderPic);
        // Maps the drawable back to the resource id it was created from, and then to that
        // resource's entry name.
        return picture.getResources().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void builtInSendersShowTheirPictures() {
        // A "|1" suffix on the attachment id shows guide_player_icon, and "|2" shows
        // festival_system_icon.
        assertEquals("guide_player_icon", senderPicture("rp9|1"));
        assertEquals("festival_system_icon", senderPicture("rp9|2"));
    }
}

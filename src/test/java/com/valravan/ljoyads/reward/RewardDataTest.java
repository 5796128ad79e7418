/*
 * Robolectric tests of RewardData showing a backup creative. show starts AdBackupActivity from a
 * host activity only while that host is alive. Each RewardData keeps its own listener, so a skip
 * on one ad's activity is heard only by that ad's listener.
 */
package com.valravan.ljoyads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoyads.R;
import com.valravan.ljoyads.config.BackupMaterial;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardDataTest {
    @Test
    public void theCreativeIsDroppedWhenTheHostIsDestroyed() {
        // A RewardData holding a backup creative with an image URL is enough for show to start the
        // backup activity.
        RewardData data = new RewardData(new LinkData());
        BackupMaterial creative = new BackupMaterial();
        creative.setImageUrl("http://127.0.0.1/creative.png");
        data.setBackupMaterial(creative);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();

        data.show(host.get());
        assertEquals(AdBackupActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        // After the host is destroyed, show starts nothing, so the creative is not shown on a dead
        // host.
        host.pause().stop().destroy();
        data.show(host.get());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }

    @Test
    public void eachBackupAdTellsOnlyItsOwnListener() {
        List<String> closed = new ArrayList<>();
        // Both ads get a listener, but only the first has a creative and is shown.
        RewardData first = new RewardData(new LinkData());
        RewardData second = new RewardData(new LinkData());
        BackupMaterial creative = new BackupMaterial();
        creative.setImageUrl("http://127.0.0.1/creative.png");
        first.setBackupMaterial(creative);
        first.setListener(closes(closed, "first"));
        second.setListener(closes(closed, "second"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        first.show(host);
        AdBackupActivity ad = Robolectric.buildActivity(AdBackupActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Skipping the first ad's activity closes it, and the second ad's listener hears nothing.
        ad.findViewById(R.id.tv_jump).performClick();
        assertEquals(List.of("first"), closed);
    }

    /**
     * Builds a listener that records its name on close and ignores every other callback.
     */
    private static RewardVideo.RewardListener closes(List<String> closed, String name) {
        return new RewardVideo.RewardListener() {
            @Override public void onAdShow() { }
            @Override public void onVideoComplete() { }
            @Override public void onVideoError() { }
            @Override public void onRewardVerify(boolean verify, int amount, String rewardName) { }
            @Override public void onAdClose() { closed.add(name); }
            @Override public void onAdVideoClick() { }
        };
    }
}

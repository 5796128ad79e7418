package com.valravan.ljoyads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.valravan.ljoyads.config.BackupMertail;
import com.valravan.ljoyads.view.AdBackupActivity;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardDataTest {
    @Test
    public void theCreativeIsDroppedWhenTheHostIsDestroyed() {
        RewardData data = new RewardData(new LinkData());
        BackupMertail creative = new BackupMertail();
        creative.setImageUrl("http://127.0.0.1/creative.png");
        data.setBackupMertail(creative);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();

        data.show(host.get());
        assertEquals(AdBackupActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        host.pause().stop().destroy();
        data.show(host.get());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}

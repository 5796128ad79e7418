/*
 * Checks the config request body built by NetWrapper.createConfigBody, serialized with JsonUtils
 * and parsed back as JSON. The body has three sections: device facts taken from Build, media facts
 * from the given media id and AdConfig, and user facts from AdConfig plus DeviceState's uid.
 */
package com.valravan.tpartyutils.warpnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.valravan.tpartyutils.warpnet.wrapper.NetWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.base.config.AdConfig;
import sdk.core.net.util.DeviceState;
import sdk.core.net.util.JsonUtils;
import sdk.core.storage.ExtHelper;

@RunWith(RobolectricTestRunner.class)
public class NetWrapperTest {
    @Test
    public void configBodyCarriesDeviceMediaAndUserFacts() throws Exception {
        // ExtHelper and DeviceState each need a context, and the chained assignment gives both the
        // same application.
        ExtHelper.context = DeviceState.context = RuntimeEnvironment.getApplication();
        AdConfig.mediaUid = "player-7";
        AdConfig.serverId = "s3";
        AdConfig.channelId = "store";

        // Round-tripping through JSON text checks the field names as they are serialized, not just
        // the object's getters.
        JSONObject body = new JSONObject(JsonUtils.toJson(NetWrapper.createConfigBody("media-1")));

        JSONObject device = body.getJSONObject("device");
        assertEquals(Build.MODEL, device.getString("model"));
        // SDK_INT is an int but is serialized as a string field, so the test compares it against
        // String.valueOf.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("osApiLevel"));
        JSONObject media = body.getJSONObject("media");
        assertEquals("media-1", media.getString("mediaId"));
        assertEquals("org.dalvaria.IF", media.getString("app"));
        assertEquals("1.0", media.getString("version"));
        assertEquals("store", media.getString("channelId"));
        JSONObject user = body.getJSONObject("user");
        assertEquals("player-7", user.getString("mediaUid"));
        assertEquals("s3", user.getString("serverId"));
        assertEquals(DeviceState.getUid(), user.getString("uid"));
        // If getUid returned "", the equality above would still pass, so this check rules out an
        // empty uid.
        assertFalse(user.getString("uid").isEmpty());
    }
}

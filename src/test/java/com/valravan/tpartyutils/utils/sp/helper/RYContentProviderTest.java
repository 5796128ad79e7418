/*
 * Exercises the content provider behind ConfigStore under Robolectric. Values written through
 * ConfigStore are read back two ways: through its own getters, and through ContentResolver calls
 * on URIs built from BASE, where the first path segment picks the operation (contain, get_all,
 * string, clean, string_set). Each test first points ExtHelper at the application and nulls
 * cacheRef, so every test starts from the same ExtHelper state.
 */
package com.valravan.tpartyutils.utils.sp.helper;

import static org.junit.Assert.assertEquals;

import java.util.Set;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.net.util.store.ConfigStore;
import sdk.core.storage.ExtHelper;

@RunWith(RobolectricTestRunner.class)
public class RYContentProviderTest {
    private static final String BASE = "content://" + ConfigStore.AUTHORITY + "/";

    @Test
    public void storesReadsListsAndDeletesThroughConfigStore() {
        ExtHelper.context = RuntimeEnvironment.getApplication();
        ExtHelper.cacheRef = null;
        ContentResolver resolver = ExtHelper.context.getContentResolver();
        ConfigStore.put("encrypt", "k1");
        ConfigStore.put("startup", 1234L);

        assertEquals("k1", ConfigStore.get("encrypt", ""));
        // The long written as 1234L comes back as its decimal text "1234" when read with the
        // "long" type argument.
        assertEquals("1234", ConfigStore.get("startup", "long"));
        // getType on a contain/<key> URI answers whether the key is stored, here as the text
        // "true".
        assertEquals("true", resolver.getType(Uri.parse(BASE + "contain/encrypt")));
        assertEquals("none", ConfigStore.getString("absent", "none"));

        try (Cursor cursor = resolver.query(Uri.parse(BASE + "get_all"), null, null, null, null)) {
            // Only the two keys put above should exist, so a key left from an earlier test would
            // break this count of 2.
            assertEquals(2, cursor.getCount());
        }

        // Deleting string/encrypt removes only that key: encrypt falls back to the default "",
        // while startup still reads "1234".
        resolver.delete(Uri.parse(BASE + "string/encrypt"), null, null);
        assertEquals("", ConfigStore.get("encrypt", ""));
        assertEquals("1234", ConfigStore.get("startup", "long"));

        // clean removes every key, so startup also falls back to its default.
        resolver.delete(Uri.parse(BASE + "clean"), null, null);
        assertEquals("", ConfigStore.get("startup", "long"));
    }

    @Test
    public void readsAStringSet() {
        ExtHelper.context = RuntimeEnvironment.getApplication();
        ExtHelper.cacheRef = null;
        ExtHelper.getPreferences(ExtHelper.context).edit().putStringSet("buyers", Set.of("admob")).commit();

        // getType on a string_set URI returns the set in Set.toString form, "[admob]" for this
        // one-element set.
        assertEquals("[admob]", ExtHelper.context.getContentResolver().getType(Uri.parse(BASE + "string_set/buyers")));
    }
}
